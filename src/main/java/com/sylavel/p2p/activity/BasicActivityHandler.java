/*
 * Handler bound to one BasicActivity: each delivered message goes first to the activity's
 * dispatchMessage and then to its onMessage, in that order.
 */
package com.sylavel.p2p.activity;

import android.os.Handler;
import android.os.Message;

class BasicActivityHandler extends Handler {
    final BasicActivity activity;

    BasicActivityHandler(BasicActivity basicActivity) {
        activity = basicActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.getData() != null) {
        }
        activity.dispatchMessage(message);
        activity.onMessage(message);
    }
}
