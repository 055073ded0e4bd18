/*
 * Refreshes a clock once a minute. On message 35 it stores a fresh Calendar in the ClockView,
 * redraws the view, and queues the same message again 60000 ms later on the view's handler. Other
 * message codes are ignored.
 */
package com.sylavel.p2p.widget;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

class ClockHandler extends Handler {
    final ClockView view;

    ClockHandler(ClockView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 35:
                view.calendar = Calendar.getInstance();
                view.invalidate();
                view.handler.sendEmptyMessageDelayed(35, 60000);
                break;
        }
    }
}
