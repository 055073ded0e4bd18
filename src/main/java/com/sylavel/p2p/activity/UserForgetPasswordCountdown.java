/*
 * One-second tick of the SMS countdown: while seconds remain, it decrements them, tells the
 * handler to redraw and reposts itself.
 */
package com.sylavel.p2p.activity;

class UserForgetPasswordCountdown implements Runnable {

    final UserForgetPasswordActivity activity;

    UserForgetPasswordCountdown(UserForgetPasswordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.countdownHandler.sendEmptyMessage(1);
            activity.countdownHandler.postDelayed(this, 1000);
		} else {
            // From 1, one run shows 0; the next run, a second later, resets the count to 60 and
            // sends message 0.
            activity.countdownSeconds = 60;
            activity.countdownHandler.sendEmptyMessage(0);
		}
	}
}
