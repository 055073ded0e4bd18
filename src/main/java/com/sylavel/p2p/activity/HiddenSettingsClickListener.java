/*
 * Tap counter that opens ServerSettingActivity after a run of quick taps, keeping its state in
 * MoreInfoHelpActivity's errorCount and loadStartTime.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.view.View;

class HiddenSettingsClickListener implements View.OnClickListener {
    final MoreInfoHelpActivity activity;

    HiddenSettingsClickListener(MoreInfoHelpActivity moreinfohelpactivity) {
        activity = moreinfohelpactivity;
    }

    @Override
    public void onClick(View view) {
        long l = System.currentTimeMillis();
        // A tap within 1000 ms of the last one adds to the run, and at the fourth tap in a row
        // both fields reset and the screen opens. A slower tap restarts the count at 1.
        if (l - activity.loadStartTime < 1000L) {
            activity.loadStartTime = l;
            activity.errorCount++;
            if (activity.errorCount >= 4) {
                activity.errorCount = 0;
                activity.loadStartTime = 0L;
                activity.startActivity(new Intent(activity.getApplicationContext(),
                        ServerSettingActivity.class));
            }
            return;
        } else {
            activity.loadStartTime = l;
            activity.errorCount = 1;
            return;
        }
    }
}
