/*
 * Closes its WarmPromptDialog on click; WarmPromptDialog attaches it to its close icon.
 */
package com.sylavel.p2p.widget;

import android.view.View;

class WarmPromptCloseListener implements View.OnClickListener {

    final WarmPromptDialog owner;
    WarmPromptCloseListener(WarmPromptDialog warmpromptdialog) {
        owner = warmpromptdialog;
    }

    public void onClick(View v) {
        owner.dismiss();
    }
}
