/*
 * One-second tick of the redemption SMS countdown: while seconds remain, it decrements them, asks
 * the handler to redraw and reposts itself.
 */
package com.sylavel.p2p.activity;

class UserRedemptionConfirmCountdown implements Runnable {

    final UserRedemptionConfirmActivity activity;

    UserRedemptionConfirmCountdown(UserRedemptionConfirmActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.countdownHandler.sendEmptyMessage(1);
            activity.countdownHandler.postDelayed(this, 1000);
		} else {
            // The count is reset before message 0 is sent, so the next run starts again from 60.
            activity.countdownSeconds = 60;
            activity.countdownHandler.sendEmptyMessage(0);
		}
	}
}
