/*
 * Any click on the view this is attached to opens UserHplanDetailActivity from UserHplanActivity,
 * with no extras.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.view.View;

class UserHplanClickListener implements View.OnClickListener {

    final UserHplanActivity activity;

    UserHplanClickListener(UserHplanActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        activity.startActivity(new Intent(activity, UserHplanDetailActivity.class));
	}
	
}
