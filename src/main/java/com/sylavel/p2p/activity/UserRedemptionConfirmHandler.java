/*
 * Updates the redemption SMS button from countdown messages. what 0 restores the request-code
 * label, re-enables the button and resets its background; what 1 shows the seconds left.
 */
package com.sylavel.p2p.activity;

import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.R;

class UserRedemptionConfirmHandler extends Handler {

    final UserRedemptionConfirmActivity activity;

    UserRedemptionConfirmHandler(UserRedemptionConfirmActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 短信验证时间倒计时
		if (msg.what == 0) {
            activity.sendCodeButton.setText("获取验证码");
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setBackgroundResource(R.drawable.button_click_selector);
		} else if (msg.what == 1) {
			String nextSend = activity.countdownSeconds + "";
            // With 42 seconds left, the label reads 重发(42).
            activity.sendCodeButton.setText("重发(" + nextSend + ")");
		}
	}
}
