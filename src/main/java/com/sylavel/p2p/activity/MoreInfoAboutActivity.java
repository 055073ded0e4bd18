/*
 * Shows the about page: onCreate sets its layout and title, then fills three text views, each from
 * its own fixed string resource, in the order they are found by id.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 关于我们.
 * 
 */
public class MoreInfoAboutActivity extends BasicActivity {

	// text 1.
	private TextView text01;

	// text 2.
	private TextView text02;

	// text 3.
	private TextView text03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_activity_layout);
		setTitleRes(R.string.more_about);
		setTitleMode(2);

		// 初始化页面组件.
		text01 = (TextView) findViewById(R.id.Tv_more_about_text01);
		text02 = (TextView) findViewById(R.id.Tv_more_about_text02);
		text03 = (TextView) findViewById(R.id.Tv_more_about_text03);

		// 设置内容文字.
		text01.setText(R.string.more_about_text);
		text02.setText(R.string.more_about_text02);
		text03.setText(R.string.more_about_text03);
	}

}
