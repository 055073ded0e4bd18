/*
 * Makes a tapped server the one in use: its URL is stored under the key app_server_using, then the
 * activity shows its environment guide.
 */
package com.sylavel.p2p.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sylavel.p2p.model.ServerModel;

class ServerSettingItemClickListener implements AdapterView.OnItemClickListener {

    final ServerSettingActivity activity;

    ServerSettingItemClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter directly, so rows and adapter items must line up.
		ServerModel server = (ServerModel) activity.serverAdapter.getItem(position);
        activity.storage.saveServerString("app_server_using", server.getServerUrl());
        activity.storage.getServerString("app_server_using");
        activity.showEnvGuide();
	}
}
