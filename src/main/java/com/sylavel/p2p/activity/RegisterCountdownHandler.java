/*
 * Main-thread side of the verification-code countdown in UserRegisterNextActivity, driven by
 * RegisterCountdownTask. Message 1 shows countdownSeconds inside the resend label. Message 0
 * restores the get-code text, re-enables sendCodeButton and restores its background selector.
 */
package com.sylavel.p2p.activity;

import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.R;

class RegisterCountdownHandler extends Handler {
    final UserRegisterNextActivity activity;

    RegisterCountdownHandler(UserRegisterNextActivity userregisternextactivity) {
        activity = userregisternextactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            activity.sendCodeButton.setText("获取验证码");
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setBackgroundResource(R.drawable.button_click_selector);
            return;
        }
        if (message.what == 1) {
            String s = "" + activity.countdownSeconds;
            activity.sendCodeButton.setText((new StringBuilder()).append("重发(").append(s).append(")").toString());
        }
    }
}
