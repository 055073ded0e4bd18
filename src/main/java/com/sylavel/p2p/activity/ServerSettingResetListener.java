/*
 * On any button of its dialog, closes the dialog first and then exits the whole app through the
 * application singleton's exitApp.
 */
package com.sylavel.p2p.activity;

import android.content.DialogInterface;

import com.sylavel.p2p.SylavelApplication;

class ServerSettingResetListener implements DialogInterface.OnClickListener {

    final ServerSettingActivity activity;

    ServerSettingResetListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
		SylavelApplication.getInstance().exitApp();
	}

}
