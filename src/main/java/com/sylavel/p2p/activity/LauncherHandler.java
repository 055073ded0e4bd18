/*
 * Main-thread side of the launcher countdown. Message 1 shows the remaining state count with a
 * seconds suffix on skipButton. Message 2 leaves the launcher unless adClicked is set.
 */
package com.sylavel.p2p.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.ActivityNavigator;

class LauncherHandler extends Handler {
    final SylavelLauncherActivity activity;

    LauncherHandler(SylavelLauncherActivity htouhuilauncheractivity) {
        activity = htouhuilauncheractivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            activity.skipButton.setText((new StringBuilder())
                    .append(activity.state).append("秒").toString());
            return;
        }
        if (message.what == 2) {
            SylavelLauncherActivity htouhuilauncheractivity = activity;
            if (!htouhuilauncheractivity.adClicked) {
                PreferenceStore preferencestore = new PreferenceStore(activity);
                // The "first" setting, true when never saved, sends the first run to GuideActivity
                // and then stores false, so later launches go through
                // ActivityNavigator.openScreen.
                if (preferencestore.getSettingBoolean("first", true)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, GuideActivity.class);
                    activity.startActivity(intent);
                    preferencestore.saveSettingBoolean("first", false);
                } else {
                    Context context = activity;
                    ActivityNavigator.openScreen(context, 3, null, 0);
                }
                // finish runs after either branch, and when adClicked is true message 2 does
                // nothing at all.
                activity.finish();
                return;
            }
        }
    }
}
