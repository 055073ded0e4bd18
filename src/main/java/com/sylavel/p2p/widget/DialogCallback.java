/*
 * Callback for dialogs: onCancel reports a cancel, and onItemAction passes the dialog, an anchor
 * view and an int action code.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.view.View;

public interface DialogCallback {

    public void onCancel();

    public void onItemAction(Dialog dialog, View anchor,
                             int action);
}
