/*
 * Handler that DownLoadService hands to CardCheckTask; handleMessage reads the message's data
 * Bundle and returns when it is null, taking no other action.
 */
package com.sylavel.p2p.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DownLoadHandler extends Handler {

    final DownLoadService service;

    DownLoadHandler (DownLoadService downLoadService){
        this.service = downLoadService;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle data = message.getData();
        if (data == null) {
            return;
        }
    }
}
