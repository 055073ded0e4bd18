/*
 * Consumes the back key's press so a dialog carrying this listener cannot be closed with back;
 * TipDialog attaches it for type 19.
 */
package com.sylavel.p2p.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyInterceptor implements DialogInterface.OnKeyListener {

    final TipDialog owner;
    KeyInterceptor(TipDialog tipDialog) {
        this.owner = tipDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //拦截返回键按下，其他键不拦截
        int ret;
        // Only the ACTION_DOWN of back is consumed; its ACTION_UP and every other key return false
        // and go on to the dialog's default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ret = 1;
        } else {
            ret = 0;
        }
        return ret != 0;
    }
}
