/*
 * Supplies the pages of an image guide to a ViewPager, one page per drawable id in the array. Each
 * page is inflated once and cached in a map keyed by its image id. Later instantiateItem calls
 * re-add the cached page, and destroyItem removes it from the container but keeps it in the cache.
 * The listener from setClickListener is attached to every page's skip button and to the go-to-main
 * button on the last page, at the moment a page is first built.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sylavel.p2p.R;

import java.util.HashMap;
import java.util.Map;

public class GuidePagerAdapter extends PagerAdapter {
	private Context context;
	private int[] guideImages;
	private Map<Integer, View> pageViews;
	private View.OnClickListener clickListener ;
	public GuidePagerAdapter(Context context, int[] imageids) {
		this.context = context;
		this.guideImages = imageids;
	}

	@Override
	public int getCount() {
		return guideImages != null ? guideImages.length : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// matches a page to its view.
		return arg0 == arg1 ;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int imageid = guideImages[position] ;
		View pageView = pageViews.get(imageid);
		if(null != pageView){
			container.removeView(pageView);
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(pageViews == null){
			pageViews = new HashMap<Integer,View>() ;
		}
		
		View pageView = null ;
		int imageid = guideImages[position] ;
		// Because the cache key is the image id rather than the position, two positions holding
		// the same drawable id would share one cached view.
		if(!pageViews.containsKey(imageid)||pageViews.get(imageid) == null){
			pageView = createPage(position) ;
			ImageView iv = (ImageView)pageView.findViewById(R.id.ivImage);
			Button btnGotoMain = (Button)pageView.findViewById(R.id.btnGoMain);
			Button btnSkip = (Button)pageView.findViewById(R.id.btnSkip);
			iv.setImageResource(imageid);
			// Only the last page shows the go-to-main button; e.g. with 4 images, position 3.
			if(position == guideImages.length - 1){
				btnGotoMain.setVisibility(View.VISIBLE);
				btnGotoMain.setOnClickListener(clickListener);
			}else{
				btnGotoMain.setVisibility(View.GONE);
			}
			
			// The listener captured here stays on cached pages, so a listener set after a page was
			// built does not reach that page.
			btnSkip.setOnClickListener(clickListener);
			pageViews.put(imageid, pageView);
			
		}else{
			pageView = pageViews.get(imageid);
		}
		container.addView(pageView);
		return pageView;
	}
	
	public void  setClickListener(View.OnClickListener listener ){
		this.clickListener = listener ;
	}
	
	private View createPage(int position){
		// Every page inflates the same layout with no parent; instantiateItem attaches it to the
		// container.
		return LayoutInflater.from(context).inflate(R.layout.guide_pager_layout, null) ;
	}
}
