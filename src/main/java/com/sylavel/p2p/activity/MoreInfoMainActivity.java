/*
 * Shows the "more" menu as four rows that share one row layout, each filled with its own icon and
 * label, and every row's clicks go to this activity's onClick. The share row opens a dialog
 * anchored to the bottom and stretched to the screen width. The help and about rows start other
 * screens, and the about row shows the version in its tip text. The phone row opens a reused tip
 * dialog, and that dialog's item callback places the call.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.share.AndroidShareDialog;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

/**
 * 更多信息(帮助中心;关于me)
 */
public class MoreInfoMainActivity extends BasicActivity implements DialogCallback {

	private RelativeLayout shareLayout, phoneLayout, helpLayout, aboutLayout;
	private TextView phoneTipView, aboutTipView;
	/**
	 * Created on the first tap of the phone row and then reused; it is dismissed in onItemAction.
	 */
	private TipDialog phoneDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_center_main_activity_layout);
		setTitleMode(1);
		setTitleRes(R.string.more_info);

		// initViews must run first, because setClickListeners uses the row fields that initViews
		// fills.
		initViews();
		setClickListeners();
	}

	private void setClickListeners() {
		shareLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		// All four rows include the same child ids (iv_more_picture, iv_more_text, tv_more_tip),
		// so each child is looked up inside its own row instead of on the activity.
		shareLayout = (RelativeLayout) findViewById(R.id.Rl_common_share);
		helpLayout = (RelativeLayout) findViewById(R.id.Rl_common_help);
		aboutLayout = (RelativeLayout) findViewById(R.id.Rl_common_about);
		phoneLayout = (RelativeLayout) findViewById(R.id.Rl_common_phone);
		
		((ImageView)shareLayout.findViewById(R.id.iv_more_picture)).setBackgroundResource(R.drawable.more_share);
		((ImageView)helpLayout.findViewById(R.id.iv_more_picture)).setBackgroundResource(R.drawable.more_helpcenter);
		((ImageView)aboutLayout.findViewById(R.id.iv_more_picture)).setBackgroundResource(R.drawable.more_aboutus);
		((ImageView)phoneLayout.findViewById(R.id.iv_more_picture)).setBackgroundResource(R.drawable.more_servicecenter);
		
		((TextView)shareLayout.findViewById(R.id.iv_more_text)).setText(R.string.more_share);
		((TextView)helpLayout.findViewById(R.id.iv_more_text)).setText(R.string.more_help);
		((TextView)aboutLayout.findViewById(R.id.iv_more_text)).setText(R.string.more_about);
		((TextView)phoneLayout.findViewById(R.id.iv_more_text)).setText(R.string.more_phone);
		
		// Only the phone and about rows make their tip text visible; the share and help rows keep
		// the tip as the layout defines it.
		phoneTipView = (TextView) phoneLayout.findViewById(R.id.tv_more_tip);
		phoneTipView.setVisibility(View.VISIBLE);
		phoneTipView.setText(R.string.service_phone);
		aboutTipView = (TextView) aboutLayout.findViewById(R.id.tv_more_tip);
		aboutTipView.setVisibility(View.VISIBLE);
		// substring(16) keeps everything after the first 16 characters, so the label reads as the
		// prefix followed by "2.1.7".
		aboutTipView.setText("版本V " + "example-android-2.1.7".substring(16, "example-android-2.1.7".length()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Rl_common_share:
			// The dialog is built on the parent activity and anchored to the bottom. Its width is
			// set after show() and copies the display width, so the dialog spans the screen.
			AndroidShareDialog shareDialog = new AndroidShareDialog(getParent());
			shareDialog.getWindow().setGravity(Gravity.BOTTOM);
			shareDialog.show();
			Display d = getWindowManager().getDefaultDisplay(); 
			WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();  //获取对话框当前的参数值
			p.width = d.getWidth(); 
			shareDialog.getWindow().setAttributes(p);
			break;
		case R.id.Rl_common_help:
			Intent helpIntent = new Intent(getApplicationContext(), MoreInfoHelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.Rl_common_about:
			// Opens the about page in the web view screen, using the same titleName and webUrl
			// extras that news items use.
			String webUrl = AppConfig.buildUrl("/node_app/2");
			Intent aboutIntent = new Intent(getApplicationContext(), WebViewActivity.class);
			aboutIntent.putExtra("titleName", getString(R.string.more_about));
			aboutIntent.putExtra("webUrl", webUrl);
			startActivity(aboutIntent);
			break;
		case R.id.Rl_common_phone:
			// The dialog is built only once; this activity receives its item callbacks through
			// onItemAction.
			if (phoneDialog == null) {
				phoneDialog = new TipDialog(getParent());
				phoneDialog.setListener(this);
			}
			phoneDialog.show(2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onItemAction(Dialog dialog, View view, int position) {
		// Only position 1 dials, using the same service_phone string shown in the row's tip, and
		// logs the call as a statistic event. Every position then dismisses the dialog.
		if (position == 1) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_phone)));
			startActivity(intent);
			CommonUtils.logStatisticEvent(this, R.string.direct_phone);
		}
		
		phoneDialog.dismiss();
	}
}
