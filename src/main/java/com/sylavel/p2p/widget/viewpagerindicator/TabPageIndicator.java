/*
 * Builds one equally wide TextView tab per pager page and keeps the tabs' selected state and
 * colour in step with the pager. It takes the pager's page-change listener slot for itself,
 * replacing any listener already there. Other code must therefore register through
 * setOnPageChangeListener to keep receiving page events.
 */
package com.sylavel.p2p.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 页签指示器：每页一个页签（标题取自适配器的getPageTitle），点击页签切换到该页，当前页签为选中状态
 */
public class TabPageIndicator extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 绑定ViewPager，按其适配器的页数建立页签
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		removeAllViews();
		// The pager must already have its adapter. Tabs are built only here, so pages added later
		// get no tab until this is called again.
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// 12 dp converted to pixels for the current display, used as top and bottom padding.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getResources().getDisplayMetrics());
			tab.setPadding(0, padding, 0, padding);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Highlights the pager's current page, which need not be page 0.
		setCurrentTab(pager.getCurrentItem());
	}

	/**
	 * 页面切换事件转发给该监听
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void setCurrentTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast holds only because every child was added by setViewPager as a TextView.
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(
					i == position ? R.color.color_2775d9 : R.color.color_666666));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The highlight follows every selection, including ones from swipes, before the outside
		// listener hears of it.
		setCurrentTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
