/*
 * On message 1, sets the scroll view's header top margin to its current scrollCurrentY, on the
 * thread of the Looper this Handler was built on. Other codes do nothing.
 */
package com.sylavel.p2p.widget;

import android.os.Handler;
import android.os.Message;

class ScrollRefreshHandler extends Handler {

    final PullToRefreshScrollView scrollView;

    ScrollRefreshHandler(final PullToRefreshScrollView scrollView ) {
        super();
        this.scrollView = scrollView;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                scrollView.setHeaderTopMargin(scrollView.scrollCurrentY);
                break;
            default:
                break;
        }
    }
}
