/*
 * Handler bound to one BasicFragmentActivity: each delivered message goes first to the activity's
 * dispatchMessage and then to its onAsyncMessage, in that order, after the base Handler call.
 */
package com.sylavel.p2p.activity;

import android.os.Handler;
import android.os.Message;

class BasicFragmentHandler extends Handler {
    final BasicFragmentActivity activity;

    BasicFragmentHandler(BasicFragmentActivity basicfragmentactivity) {
        activity = basicfragmentactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.getData() != null) {
        }
        activity.dispatchMessage(message);
        activity.onAsyncMessage(message);
    }
}
