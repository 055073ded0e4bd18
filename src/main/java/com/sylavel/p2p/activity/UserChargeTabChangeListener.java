/*
 * Turns the charge screen's radio group selection into a pager page, using the checked button's
 * child index as the page index.
 */
package com.sylavel.p2p.activity;

import android.widget.RadioGroup;

class UserChargeTabChangeListener implements RadioGroup.OnCheckedChangeListener {

    final UserChargeActivity activity;

    UserChargeTabChangeListener(UserChargeActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// With buttons A, B and C, checking C (child 2) shows page 2.
			if (checkedId == group.getChildAt(i).getId()) {
                activity.chargePager.setCurrentItem(i);
			}
		}
	}
}
