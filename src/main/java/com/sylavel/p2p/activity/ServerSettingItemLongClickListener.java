/*
 * Records which server row was long-pressed and opens the action dialog for it.
 */
package com.sylavel.p2p.activity;

import android.view.View;
import android.widget.AdapterView;

class ServerSettingItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ServerSettingActivity activity;

    ServerSettingItemLongClickListener(ServerSettingActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Must come before showActionDialog, because the dialog's listener deletes or edits the
        // row at selectedIndex; returning true consumes the press.
        activity.selectedIndex = position;
        activity.showActionDialog();
		return true;
	}
}
