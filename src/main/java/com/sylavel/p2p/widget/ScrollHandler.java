/*
 * Moves the PullToScroll header on this Handler's thread: message 1 applies currentMargin as the
 * header top margin, and message 2 scrolls the header to minus headerHeight. Other codes do
 * nothing.
 */
package com.sylavel.p2p.widget;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

    final PullToScroll scroll;

    ScrollHandler(final PullToScroll pulltoscroll) {
        super();
        scroll = pulltoscroll;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                scroll.setHeaderTopMargin(scroll.currentMargin);
                break;
            case 2:
                scroll.scrollHeaderTo(-scroll.headerHeight);
                break;
        }
    }
}
