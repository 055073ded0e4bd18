/*
 * Handles clicks for one fixed tab index. It only switches the activity's viewPager and leaves the
 * tab highlight and cursor movement to PageChangeListener.
 */
package com.sylavel.p2p.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final LoanMoreDetailsActivity activity;
    private final int index;

    TabClickListener(LoanMoreDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

	/**
	 * A click on a tab shows its page; the page listener then updates the tabs and the cursor.
	 */
	@Override
	public void onClick(View v) {
        activity.viewPager.setCurrentItem(index);
	}
}
