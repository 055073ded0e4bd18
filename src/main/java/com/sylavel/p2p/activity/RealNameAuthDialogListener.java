/*
 * Handles the real-name confirmation dialog: choice 1 submits the bank authorisation using fields
 * stored on the activity. Any choice then closes the activity's tipDialog, not the dialog passed
 * in.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.view.View;

import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.widget.DialogCallback;

class RealNameAuthDialogListener implements DialogCallback {

    final RealNameAuthActivity activity;

    RealNameAuthDialogListener(RealNameAuthActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemAction(Dialog mCalendear, View v, int which) {
        if (which == 1) {
            // The mobile comes from the logged-in session, so a session user must exist when
            // choice 1 is made.
            activity.submitBankAuth(activity.op, activity.realName, activity.idCard, activity.bankCardNo, UserSession.INSTANCE.getUserInfo().getMobile());
        }
        activity.tipDialog.dismiss();
	}

	@Override
	public void onCancel() {
	}
}
