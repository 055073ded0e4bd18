/*
 * Shows the withdrawal help page: onCreate sets the layout, puts up a title in title mode 2, and
 * fills one text view from a string resource.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 帮助中心 > 提现
 * 
 */
public class MoreHelpContentWithdrawActivity extends BasicActivity {

	// 内容.
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_help_content_withdraw_activity_layout);
		setTitleRes(R.string.help_withdraw);
		setTitleMode(2);

		// 初始化页面.
		contentText = (TextView) findViewById(R.id.Tv_more_help_content_withdraw);

		// 设置内容信息.
		contentText.setText(R.string.help_withdraw_text);
	}

}
