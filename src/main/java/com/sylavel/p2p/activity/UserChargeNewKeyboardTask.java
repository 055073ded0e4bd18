/*
 * Timer job that asks the input method manager to show the soft keyboard for the activity's amount
 * field. It runs on the Timer's own thread, not the UI thread.
 */
package com.sylavel.p2p.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class UserChargeNewKeyboardTask extends TimerTask {

    final UserChargeNewActivity activity;

    UserChargeNewKeyboardTask(UserChargeNewActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) activity.amountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(activity.amountInput, 0);
	}
}
