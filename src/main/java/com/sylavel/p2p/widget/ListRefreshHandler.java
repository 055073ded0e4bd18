/*
 * Applies the list view's current pull offset to its header on the thread of the Looper this
 * Handler was built on: message 1 copies scrollCurrentY into the header's top padding and redraws.
 */
package com.sylavel.p2p.widget;

import android.os.Handler;
import android.os.Message;

class ListRefreshHandler extends Handler {

    final PullToRefreshListView listView;

    ListRefreshHandler(PullToRefreshListView pulltorefreshlistview) {
        super();
        listView = pulltorefreshlistview;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                listView.headerView.setPadding(0, listView.scrollCurrentY, 0, 0);
                listView.invalidate();
                break;
            // Any other what code is ignored.
            default:
                break;
        }
    }
}
