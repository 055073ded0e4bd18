/*
 * Whatever item is chosen in the charge hint dialog, closes the activity's hint popup and puts the
 * charge screen back on its first page, index 0.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.view.View;

import com.sylavel.p2p.widget.DialogCallback;

class UserChargeDialogListener implements DialogCallback {

    final UserChargeActivity activity;

    UserChargeDialogListener(UserChargeActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemAction(Dialog mCalendear, View v, int which) {
        activity.hintPopup.dismiss();
        activity.selectPage(0);
	}

	@Override
	public void onCancel() {
	}
}
