/*
 * Acts on the long-press menu for a saved server, using the row index the long-click listener
 * stored in selectedIndex. Choice 0 deletes that server and persists the list; choice 1 loads it
 * into the edit form.
 */
package com.sylavel.p2p.activity;

import android.content.DialogInterface;
import android.view.View;

import com.sylavel.p2p.model.ServerModel;

class ServerSettingDialogListener implements DialogInterface.OnClickListener {

    final ServerSettingActivity activity;

    ServerSettingDialogListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
            // Removal comes before saveServers, so the saved list no longer holds the deleted
            // entry.
            activity.serverAdapter.removeServer(activity.selectedIndex);
            activity.saveServers();
		}
		else if (which == 1) {
            // Inputs are cleared first so nothing typed earlier survives before the selected
            // server's name and URL are filled in.
            activity.clearInputs();
			// 显示可编辑
            ServerModel server = (ServerModel) activity.serverAdapter.getItem(activity.selectedIndex);
            activity.serverNameEdit.setText(server.getServerName());
            activity.serverUrlEdit.setText(server.getServerUrl());
            activity.addServerLayout.setVisibility(View.VISIBLE);
            activity.editButton.setTag(2);
		}
	}
}
