/*
 * Shows the investment-safety help page: onCreate sets its layout, puts up the title in title mode
 * 2, and fills its single text view from a fixed string resource.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 帮助中心 > 投资安全
 * 
 */
public class MoreHelpContentInvestmentActivity extends BasicActivity {

	// 内容.
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_help_content_investment_activity_layout);
		setTitleRes(R.string.help_safety);
		setTitleMode(2);

		// 初始化页面.
		contentText = (TextView) findViewById(R.id.Tv_more_help_content_investment);

		// 设置内容信息.
		contentText.setText(R.string.help_safety_text);
	}

}
