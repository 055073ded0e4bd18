/*
 * Self-reposting one-second tick for SylavelLauncherActivity. While state is above 1 it decrements
 * state, sends message 1 and reschedules itself. Otherwise it sets state to 2, sends message 2 and
 * stops.
 */
package com.sylavel.p2p.activity;

class LauncherCountdownTask implements Runnable {
    final SylavelLauncherActivity activity;

    LauncherCountdownTask(SylavelLauncherActivity htouhuilauncheractivity) {
        activity = htouhuilauncheractivity;
    }

    @Override
    public void run() {
        if (activity.state > 1) {
            activity.state--;
            activity.launcherHandler.sendEmptyMessage(1);
            activity.launcherHandler.postDelayed(this, 1000L);
            return;
        } else {
            activity.state = 2;
            activity.launcherHandler.sendEmptyMessage(2);
            return;
        }
    }
}
