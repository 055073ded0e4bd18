/*
 * Shows investment records as swipeable tabs whose titles come from the invest_record_array
 * resource, with a tab indicator bound to the pager. The pager adapter gets the tabViews map
 * (looked up by tab title) and the tabTitles list. When a swipe settles, onPageSelected has
 * already stored the new index in currentPosition. The idle handler then stops pull-to-refresh on
 * the tab recorded in pendingRefreshPosition and asks the BasicActivity behind the new tab to
 * refresh. onResume passes this host's resume on to the activity behind the current page.
 */
package com.sylavel.p2p.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.InvestRecordPagerAdapter;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.PullToRefreshListView;
import com.sylavel.p2p.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资记录tab页签
 */
public class UserInvestRecordActivity extends BasicActivity implements
		OnPageChangeListener {

	private ViewPager pager;

	private TabPageIndicator tabIndicator;

	private InvestRecordPagerAdapter pagerAdapter;

	private Map<String, View> tabViews;

	private List<String> tabTitles;

	/**
	 * Tab whose pull-to-refresh is stopped at the next idle scroll; refreshPendingTab sets it to
	 * currentPosition after each stop, so it always trails the visible tab by one swipe.
	 */
	private int pendingRefreshPosition;

	/**
	 * Written only by onPageSelected and read when scrolling goes idle, so it already holds the
	 * destination tab when the idle handler runs.
	 */
	private int currentPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_invest_record_activity_layout);

		setTitleMode(2);
		setTitleRes(R.string.invest_record);
		
		tabViews = new HashMap<String, View>();
		tabTitles = new ArrayList<String>();
		
		initTabs();
	}
	
	/**
	 * Overridden without calling super, so nothing is written to the bundle, including the pager's
	 * own state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initTabs() {
		currentPosition = 0;
		pendingRefreshPosition = currentPosition;

		String[] titles = getResources().getStringArray(
				R.array.invest_record_array);
		for (int i = 0; i < titles.length; i++) {
			tabTitles.add(titles[i]);
		}

		pagerAdapter = new InvestRecordPagerAdapter(this, tabViews, tabTitles,
				currentPosition);
		pagerAdapter.setCount(tabTitles.size());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(this);

		// A single-entry title array hides the indicator entirely; two or more entries show it.
		if (getTabCount() > 1) {
			tabIndicator.setVisibility(View.VISIBLE);
		} else {
			tabIndicator.setVisibility(View.GONE);
		}

		pager.setCurrentItem(currentPosition);
	}
	
	private int getTabCount() {
		return tabTitles.size();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Looks up the pager child at the index equal to the current item and, if that view's
		// context is a BasicActivity, runs its onResume whenever this host resumes.
		if (pager.getCurrentItem() != -1) {
			View child = pager.getChildAt(pager.getCurrentItem());
			if (child != null) {
				Context context = child.getContext();
				if (context != null && context instanceof BasicActivity) {
					((BasicActivity) context).onResume();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Order matters: the previous tab's refresh is stopped before the new tab is refreshed,
		// and both wait for SCROLL_STATE_IDLE so a swipe still in motion triggers nothing.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			refreshPendingTab();
			showTab(currentPosition);

			String key = tabTitles.get(currentPosition);
			if (!CommonUtils.isEmptyString(key)) {
				View previousView = tabViews.get(key);
			}

		}
	}

	/**
	 * 停止上一个页签的下拉刷新
	 */
	private void refreshPendingTab() {
		// The bound is the number of stored views, not titles, so while tabViews is empty nothing
		// is stopped and pendingRefreshPosition is not advanced.
		if (pendingRefreshPosition < tabViews.keySet().size()) {
			String key = tabTitles.get(pendingRefreshPosition);

			View view = null;
			if (!CommonUtils.isEmptyString(key)) {
				view = tabViews.get(key);
			}

			if (view != null) {
				PullToRefreshListView listView = null;

				// A view that is not itself the list is searched by id only when its context is
				// UserInvestRecordListActivity; any other view leaves listView null and is
				// skipped.
				if (!(view instanceof PullToRefreshListView)) {
					if (view.getContext() instanceof UserInvestRecordListActivity) {
						listView = (PullToRefreshListView) view
								.findViewById(R.id.lv_invesr_record);
					}
				} else {
					listView = (PullToRefreshListView) view;
				}

				if (listView != null) {
					listView.stopRefresh();
				}
			}

			// Lets the next idle scroll stop the refresh of the tab now on screen.
			pendingRefreshPosition = currentPosition;
		}
	}

	/**
	 * 显示Tab页内容
	 */
	private void showTab(final int position) {
		// The lower bound is exclusive, so tab 0 is never refreshed here; with three titles only
		// positions 1 and 2 call onRefresh.
		if (position > 0 && position < tabTitles.size()) {
			String key = tabTitles.get(position);
			View currentFocusView = null;

			if (!CommonUtils.isEmptyString(key)) {
				currentFocusView = tabViews.get(key);
			}

			if (currentFocusView != null
					&& currentFocusView.getContext() != null) {
				Context context = currentFocusView.getContext();
				if (context != null && context instanceof BasicActivity) {
					// 自动刷新，显示最新的数据
					((BasicActivity) context).onRefresh();
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int j) {
	}

	@Override
	public void onPageSelected(int i) {
		// Only records the index; the actual work waits for the idle scroll state.
		currentPosition = i;
	}
}
