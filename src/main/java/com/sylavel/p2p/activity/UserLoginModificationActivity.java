/*
 * First screen of the password change, titled with modification_password; its one next-step button
 * opens UserLoginModificationNextActivity.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylavel.p2p.R;

public class UserLoginModificationActivity extends BasicActivity implements
		View.OnClickListener {

	private Button nextStepButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_modification_activity_layout);

		setTitleMode(2);
		setTitleRes(R.string.modification_password);
		
		initViews();
	}
	
	private void initViews(){
		nextStepButton = (Button) findViewById(R.id.btn_next_step);
		nextStepButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the base class still sees every click before the next-step
		// check.
		super.onClick(v);

		if (v == nextStepButton) {
			// Started as a normal activity on top, so this screen stays on the back stack.
			startActivity(new Intent(this, UserLoginModificationNextActivity.class));
		}
	}
	
}
