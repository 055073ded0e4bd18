package com.sylavel.p2p.activity;

class RegisterCountdownTask implements Runnable {
    final UserRegisterNextActivity activity;

    RegisterCountdownTask(UserRegisterNextActivity userregisternextactivity) {
        activity = userregisternextactivity;
    }

    @Override
    public void run() {
        // This ticks once per second through countdownHandler. At zero it resets to 60 for the next
        // request and signals the end.
        if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.countdownHandler.sendEmptyMessage(1);
            activity.countdownHandler.postDelayed(this, 1000L);
            return;
        } else {
            activity.countdownSeconds = 60;
            activity.countdownHandler.sendEmptyMessage(0);
            return;
        }
    }
}
