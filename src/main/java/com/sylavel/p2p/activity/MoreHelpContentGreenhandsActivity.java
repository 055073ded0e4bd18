/*
 * Shows the beginner help page: onCreate sets the layout and title, fills one text view from a
 * string resource, and puts two fixed drawables into two image views.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 帮助中心 > 新手速成
 * 
 */
public class MoreHelpContentGreenhandsActivity extends BasicActivity {

	// 内容.
	private TextView contentText;

	// 图片1.
	private ImageView image01;

	// 图片2.
	private ImageView image02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_help_content_greenhands_activity_layout);
		setTitleRes(R.string.help_greenhands);
		setTitleMode(2);

		// 初始化页面.
		contentText = (TextView) findViewById(R.id.Tv_more_help_content_greenhands);
		image01 = (ImageView) findViewById(R.id.Iv_more_help_content_greenhands_image01);
		image02 = (ImageView) findViewById(R.id.Iv_more_help_content_greenhands_image02);
		
		// 设置内容信息.
		contentText.setText(R.string.help_greenhands_text);
		// The pictures are set as view backgrounds, so each is stretched to its ImageView's bounds
		// rather than scaled as image content.
		image01.setBackgroundResource(R.drawable.greenhand01);
		image02.setBackgroundResource(R.drawable.greenhand02);
	}

}
