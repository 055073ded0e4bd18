/*
 * Redraws the forgot-password code button from the countdown messages. what 0 restores the prompt
 * text, enables the button and resets its background; what 1 shows the seconds left.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.R;

class UserForgetPasswordHandler extends Handler {

    final UserForgetPasswordActivity activity;

    UserForgetPasswordHandler(UserForgetPasswordActivity activity) {
        this.activity = activity;
    }

	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 短信验证时间倒计时
		if (msg.what == 0) {
            activity.getCodeButton.setText(R.string.registe_next_acquire_code);
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setBackground(activity.getResources().getDrawable(R.drawable.button_click_selector));
		} else if (msg.what == 1) {
            // The count is read when the message is handled, after the runnable has already
            // decremented it, so a start from 60 first displays 59.
            String nextSend = activity.countdownSeconds + "";
            activity.getCodeButton.setText(nextSend);
		}
	}
}
