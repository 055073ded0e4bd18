/*
 * Second step of the password change: it only sets its layout and the same title as the first
 * step.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;

import com.sylavel.p2p.R;

public class UserLoginModificationNextActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_modification_next_activity_layout);
		
		setTitleMode(2);
		setTitleRes(R.string.modification_password);
	}
}
