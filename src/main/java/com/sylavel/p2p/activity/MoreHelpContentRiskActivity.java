/*
 * Shows the risk help page: onCreate sets its layout, puts up a title in title mode 2, and fills
 * one text view with a fixed string resource.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 帮助中心 > 风险提示
 * 
 */
public class MoreHelpContentRiskActivity extends BasicActivity {

	// 内容.
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_help_content_risk_activity_layout);
		setTitleMode(2);
		setTitleRes(R.string.help_risk);

		// 初始化页面.
		contentText = (TextView) findViewById(R.id.Tv_more_help_content_risk);

		// 设置内容信息.
		contentText.setText(R.string.help_risk_text);
	}

}
