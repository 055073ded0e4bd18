/*
 * Listens for a ServerSettingActivity dialog closing and takes no action, since onDismiss has an
 * empty body.
 */
package com.sylavel.p2p.activity;

import android.content.DialogInterface;

class ServerSettingDismissListener implements android.content.DialogInterface.OnDismissListener {

    final ServerSettingActivity activity;

    ServerSettingDismissListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
