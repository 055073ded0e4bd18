/*
 * Keeps LoanMoreDetailsActivity's tabs and sliding cursor in step with its ViewPager. It reads and
 * writes the activity's currentIndex, offsetX, cursorWidth and cursorImage fields directly, so
 * those must be set before paging starts.
 */
package com.sylavel.p2p.activity;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final LoanMoreDetailsActivity activity;

    PageChangeListener(LoanMoreDetailsActivity activity) {
        this.activity = activity;
    }

	/**
	 * Highlights the selected tab and slides the cursor line by half the screen (offsetX +
	 * cursorWidth) per page, from the previous page to the selected one.
	 */
	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
		int step = activity.offsetX + activity.cursorWidth;
		// Example: with step 200, moving from page 0 to page 1 animates x from 0 to 200, and
		// fillAfter leaves the cursor there. currentIndex is updated only afterwards, because the
		// animation's start point needs the old value.
		TranslateAnimation animation = new TranslateAnimation(activity.currentIndex * step, position * step, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.cursorImage.startAnimation(animation);
		activity.currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
