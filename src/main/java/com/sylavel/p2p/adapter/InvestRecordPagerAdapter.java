/*
 * Feeds a ViewPager whose pages are activity windows. For a tab title, createTabView starts
 * UserInvestRecordListActivity in UserInvestRecordActivityGroup's LocalActivityManager and uses
 * that window's content view as the page. Pages are stored in the caller's viewCache keyed by
 * title, and destroyItem never detaches them, so each tab's activity is started once and its view
 * reused. The page count comes from the cache size at construction or from setCount, not from the
 * titles list.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sylavel.p2p.R;
import com.sylavel.p2p.activity.UserInvestRecordActivityGroup;
import com.sylavel.p2p.activity.UserInvestRecordListActivity;
import com.sylavel.p2p.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvestRecordPagerAdapter extends PagerAdapter {
	private int count = 0;
	private Context context;
	private Map<String, View> viewCache;
	protected List<String> titles = new ArrayList<String>();
	private int defaultPosition = 0;

	public InvestRecordPagerAdapter(Context context,
			Map<String, View> viewCache, List<String> titles, int position) {
		this.context = context;
		this.viewCache = viewCache;
		// With an empty cache this starts at 0 and setCount must raise it. It must also stay
		// within titles.size(), because instantiateItem indexes titles by position.
		this.count = this.viewCache.keySet().size();
		this.defaultPosition = position;
		// Titles are copied into this adapter's own list, so later changes to the caller's list do
		// not affect it.
		if (null != titles && titles.size() > 0) {
			for (String title : titles) {
				this.titles.add(title);
			}
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Pages are left in the container on purpose, so the cached views stay attached across swipes.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_UNCHANGED makes the pager keep existing pages when notifyDataSetChanged is
		// called.
		return POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View tabView = null;
		String title = titles.get(position);
		// An empty title yields null and no page is added for that position.
		if (!CommonUtils.isEmptyString(title)) {
			if (viewCache.containsKey(title)) {
				tabView = viewCache.get(title);
			}
			if (null == tabView) {
				tabView = createTabView(position);
				if (null != tabView) {
					viewCache.put(title, tabView);
				}
			}

			// A cached view is added only if this container does not already hold it, and it is
			// first detached from any other parent, because a view can have only one parent.
			if (null != tabView && container.indexOfChild(tabView) == -1) {
				if (null != tabView.getParent()) {
					ViewParent tParent = tabView.getParent();
					if (tParent instanceof ViewGroup) {
						((ViewGroup) tParent).removeView(tabView);
					}
				}
				container.addView(tabView);
			}
		}

		return tabView;
	}

	private View createTabView(int position) {
		View view = null;
		Class<?> targetActivity = null;

		// 投资列表的Activity
		targetActivity = UserInvestRecordListActivity.class;

		if (null == targetActivity) {
			return view;
		}
		Intent intent = new Intent(context, targetActivity);

		// 投资类型
		intent.putExtra("type", position);
		// Only the tab at defaultPosition gets "needLoadData", so only that list starts loading
		// when it is created.
		if (position == defaultPosition) {
			intent.putExtra("needLoadData", true);
		}

		String tag = targetActivity.getName() + position;
		// Requires UserInvestRecordActivityGroup.instance to be set. Each position starts the
		// activity under its own id, the class name plus the position.
		view = UserInvestRecordActivityGroup.instance.getLocalActivityManager()
				.startActivity(tag, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();

		// The activity's own title bar is hidden because the pager supplies the tab titles.
		if (view.findViewById(R.id.layoutActivityTitle) != null) {
			view.findViewById(R.id.layoutActivityTitle).setVisibility(View.GONE);
		}

		// When the window has a contentLayoutView with a parent, that view is detached and becomes
		// the page instead of the whole decor view.
		View contentLayout = view.findViewById(R.id.contentLayoutView);
		if (contentLayout != null) {

			if (contentLayout != null) {
				ViewParent temParent = contentLayout.getParent();
				if (temParent != null && temParent instanceof ViewGroup) {
					((ViewGroup) temParent).removeView(contentLayout);
					view = contentLayout;
				}
			}

		}
		return view;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the titles list; e.g. with 3 titles, position 4 reads
		// titles.get(1).
		return titles.get(position % titles.size());
	}


}
