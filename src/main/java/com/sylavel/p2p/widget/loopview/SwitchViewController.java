/*
 * Builds and wires the banner carousel: the layout is inflated on the first getView or
 * getBannerContent, the AutoSwitchView is sized and given this object as position listener and a
 * new BannerAdapter, and setData pushes banners into that adapter, whose change notification makes
 * the view reload. Page changes return through onPageSelected, which records the position and
 * updates the dot indicator. Set the click listener and build the view before setData, because
 * initView copies the listener once and creates a fresh adapter.
 */
package com.sylavel.p2p.widget.loopview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.BannerAdapter;
import com.sylavel.p2p.model.BannerInfo;

import java.util.List;

/**
 * 描述：轮播视图控制器
 */
public class SwitchViewController implements ViewPositionListener {
    public static String TAG = "SwitchViewController";

    private View rootView;
    private View bannerContent;
    private AutoSwitchView switchView;
    private PageShowView pageIndicator;
    private BannerAdapter adapter;
    private ClickListener clickListener;
    private int currentPosition = 0;

    private Context context;

    public SwitchViewController(Context context) {
        this.context = context;
    }

    private void initView() {
        if (context == null) {
            return;
        }

        int referenceScreenWidth = context.getResources().getDimensionPixelSize(R.dimen.lunbo_reference_screenwidth);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout variant depends on whether AppConfig.screenWidth reaches a reference width
        // from resources.
        if(AppConfig.screenWidth >= referenceScreenWidth){
            rootView = inflater.inflate(R.layout.switch_view_layout_for_xh, null);
        }else{
            rootView = inflater.inflate(R.layout.switch_view_layout_for_h, null);
        }
        if(rootView == null){
            return;
        }
        bannerContent = rootView.findViewById(R.id.ralBannerContent);

        // 宽度全屏，高度为宽度的8/15
        switchView = (AutoSwitchView) rootView.findViewById(R.id.autoSwitchView);
        ViewGroup.LayoutParams layoutParams = switchView.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Height is 8/15 of the display width, so 1080 gives 576.
        int height = width * 8 / 15;
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }else{
            layoutParams.width = width;
            layoutParams.height = height;
        }

        switchView.setLayoutParams(layoutParams);

        // Attached before the indicator and adapter exist; the immediate callback finds no
        // children, so AutoSwitchView returns without reporting.
        switchView.setViewPositionListener(this);
        switchView.setClickListener(clickListener);
        // 圆点指示
        pageIndicator = (PageShowView) rootView.findViewById(R.id.pageView);
        // 设置适配器
        adapter = new BannerAdapter(context);
        switchView.setAdapter(adapter);

    }

    public View getView() {
        if (rootView == null) {
            initView();
        }


        return rootView;
    }

    public View getBannerContent() {
        if (bannerContent == null) {
            initView();
        }

        return bannerContent;
    }

    public void setData(List<BannerInfo> data) {
        if (adapter == null) {
            adapter = new BannerAdapter(context);
        }

        adapter.setBanners(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (pageIndicator != null && adapter != null) {
            // The indicator gets the adapter's item count, not the child count, with the selected
            // index.
            pageIndicator.setPage(position, adapter.getCount());
        }
    }

    /**
     * AutoSwitchView reads this flag when its pages reload and when a touch ends.
     */
    public void setAutoPlay(boolean play) {
        if (adapter != null) {
            adapter.setAutoPlay(play);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getCurrentPosition(){
        return currentPosition;
    }
}
