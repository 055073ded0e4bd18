/*
 * Lets the signed-in user top up their account balance: it shows the current balance, checks the
 * typed amount, and then either submits a payment request or sends the user to real-name
 * authentication when no bank card or no account is on record. PaymentTask replies through the
 * shared handler into onMessage, which opens the returned HTML in WebViewActivity under request
 * code 1. When that page returns RESULT_OK, onActivityResult shows a success dialog. Both tip
 * dialogs report back through onItemAction, and pendingAction tells which one was acted on. The
 * submit button is disabled while a request runs and is enabled again by onMessage or by a
 * cancelled progress dialog.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.PaymentTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.util.HashMap;
import java.util.Timer;

/**
 * @title 充值界面
 */
public class UserChargeNewActivity extends BasicActivity implements View.OnFocusChangeListener, DialogCallback {
	private PaymentTask chargeTask;
	private TipDialog  noPasswordDialog;
	private TipDialog successDialog;
	private TextView balanceText;
	private ImageView chargeIcon;
	private Button submitButton;
	private TextView quotaText;
	private TextView tipText;
	/**
	 * Set to 0 while the no-trade-password dialog is showing and reset to -1 when it is acted on;
	 * any other value makes onItemAction treat the click as coming from the success dialog.
	 */
	private int pendingAction = -1;
	
	
	EditText amountInput ;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.user_charge_activity_layout);
		setTitleMode(2);
		setTitleRes(R.string.user_charge);
		initViews();

		// The gesture-lock check runs at most once per process, because the static flag is set
		// right after it, so later screens that test the flag skip the check.
		if (!SylavelApplication.gestureLockChecked) {
			CommonUtils.checkGestureLock(this);
		}
		SylavelApplication.gestureLockChecked = true;
	}

	private void initViews() {
		balanceText = (TextView) findViewById(R.id.tv_user_charge_balance);
		amountInput = (EditText) findViewById(R.id.et_user_charge_input);
		submitButton = (Button) findViewById(R.id.btn_user_charge_submit);
		quotaText = (TextView) findViewById(R.id.tv_user_quota);
		chargeIcon = (ImageView) findViewById(R.id.iv_user_charge_icon);
		tipText = (TextView) findViewById(R.id.tv_charge_tip);

		UserInfoModel userModel = UserSession.INSTANCE.getUserInfo();
		// If there is no session user or no account info, the balance keeps the layout's default
		// text.
		if (userModel != null) {
			AccountInfo accountInfo = userModel.getAccountInfo();
			if (accountInfo != null) {
				balanceText.setText(accountInfo.getBalance());
			}
		}

		SpannableString spanableInfo = new SpannableString(getResources().getString(R.string.charge_tip));
		// The clickable range starts at fixed index 19 of the charge_tip string and stops before
		// its last character, so editing that string resource or a translation moves the link.
		spanableInfo.setSpan(new ServicePhoneSpan(this), 19, spanableInfo.length() - 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipText.setText(spanableInfo);
		// LinkMovementMethod routes taps on the text to the span's onClick; without it the span is
		// drawn but cannot be clicked.
		tipText.setMovementMethod(LinkMovementMethod.getInstance());

		submitButton.setOnClickListener(this);
		quotaText.setOnClickListener(this);
		amountInput.setOnFocusChangeListener(this);

		// UserChargeNewKeyboardTask runs 500 ms later on the Timer's background thread, after the
		// views above are set up.
		new Timer().schedule(new UserChargeNewKeyboardTask(this), 500);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
			case R.id.tv_user_quota:
				String url = AppConfig.BASE_URL + "/h5/introduction/jixin-banks";
				Intent h5Intent = new Intent();
				h5Intent.setClass(UserChargeNewActivity.this, WebViewActivity.class);
				h5Intent.putExtra("titleName",getResources().getString(R.string.balance_quota));
				h5Intent.putExtra("webUrl", url);
				h5Intent.putExtra("flag", true);
				startActivity(h5Intent);
				break;

			case R.id.btn_user_charge_submit:

				String amountTemp = amountInput.getText().toString(); //充值金额

				// Empty input and amounts below 1 are rejected with a toast. Text that does not
				// parse counts as 0, so "abc" and "0.5" both get the minimum-amount message, while
				// "1" passes.
				if (CommonUtils.isEmptyString(amountTemp)) {
					Toast.makeText(this, R.string.input_charge_amount,
							Toast.LENGTH_SHORT).show(); // 充值金额不能为空
				}else if (parseAmount(amountTemp) < 1) {
					Toast.makeText(this, R.string.tip_min_charge_money, Toast.LENGTH_SHORT).show();
				}
				else {
					UserInfoModel userModel = UserSession.INSTANCE.getUserInfo();
					if (userModel != null) {
						AccountInfo accountInfo = userModel.getAccountInfo();
						if (accountInfo != null) {
							if (!CommonUtils.isEmptyString(accountInfo.getBankCard())) { // 已开户已绑卡 ,提交充值请求
								submitCharge();
							} else {// 已开户未绑卡
								Intent realNameIntent = new Intent(this,
										RealNameAuthActivity.class);
								realNameIntent.putExtra(
										"current_status",
										"status_bank_account_open");
								realNameIntent.putExtra(
										"op",
										"bind");
								realNameIntent.putExtra(
										"realname",
										accountInfo.getRealName());
								realNameIntent.putExtra(
										"idCard",
										accountInfo.getIdCard());
								// Request code 5 brings the user back through onActivityResult,
								// which submits the charge once binding returns RESULT_OK.
								startActivityForResult(realNameIntent, 5);
							}
						} else {// 未开户
							// Without account info, real-name authentication is started with no
							// result expected, so the charge does not resume on its own.
							startActivity(new Intent(this,
									RealNameAuthActivity.class));
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Reads the amount again from the input instead of reusing the checked value, and needs the
	 * session user to be present for userId. Fee is always sent as 0 and platType as 1. The button
	 * stays disabled until onMessage or onCancel enables it, which blocks a second submit.
	 */
	private void submitCharge() {
		showProgressDialog(this, "", getResources().getString(R.string.tip_please_wait), true);
		hideKeyboard();
		chargeTask = new PaymentTask(handler);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", UserSession.INSTANCE.getUserInfo().getUserId());
		params.put("actualMoney",amountInput.getText().toString());//实际充值金额
		params.put("fee", "0");
		params.put("platType", "1");

		chargeTask.execute(params);

		CommonUtils.logStatisticEvent(this, R.string.charge_submit);

		submitButton.setEnabled(false);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		// Enabled again for every message, including ones with no data bundle or with another what
		// code.
		submitButton.setEnabled(true);
		if (bundle != null) {
			switch (msg.what) {
				case 2010:
					dismissProgressDialog();
					String code = bundle.getString("resultCode");
					String message = bundle.getString("resultMsg");
					// On success, the server's result string is passed to the web view as raw
					// HTML, and request code 1 lets onActivityResult show the success dialog when
					// that page finishes with RESULT_OK.
					if ("SUCCESS".equals(code)) {
						Intent intent = new Intent();
						intent.setClass(this, WebViewActivity.class);
						intent.putExtra("titleName", getResources().getString(R.string.user_charge));
						intent.putExtra("htmlData", bundle.getString("result"));
						intent.putExtra("platType","1");
						intent.putExtra("flag",false);
						startActivityForResult(intent, 1);

					}else if ("NO_TRADE_PWD".equals(code)) {
						// Marks the no-password dialog before showing it, because onItemAction is
						// shared with the success dialog. Each dialog is created once and then
						// reused.
						pendingAction = 0;
						if (noPasswordDialog == null) {
							noPasswordDialog = new TipDialog(this);
							noPasswordDialog.setListener(this);
						}
						noPasswordDialog.setContent(message);
						noPasswordDialog.show(17);
					} else {
						Toast.makeText(this, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
					}
					break;
			default:

			break;
		}
	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK, such as backing out of the web page, are ignored.
		if (RESULT_OK == resultCode) {
			if (1 == requestCode) {//充值回调
				if (successDialog == null) {
					successDialog = new TipDialog(this);
					successDialog.setListener(this);
				}
				successDialog.show(4);
			} 
			else if (5 == requestCode) {// 绑卡回调
				submitCharge();
			}
			else if (6 == requestCode) {
				submitCharge();
			}
		}
		
	}

	@Override
	public void onItemAction(Dialog dialog, View view, int action) {
		// Dismissing the no-password dialog keeps the screen open. Any other action broadcasts a
		// user-center refresh, closes the success dialog and finishes with RESULT_OK for the
		// caller.
		if (pendingAction == 0) {
				pendingAction = -1;
				noPasswordDialog.dismiss();
		} else {
			sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
			successDialog.dismiss();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Any focus change on the amount field, gaining or losing, switches the icon to its
		// checked drawable; nothing switches it back.
		if (view == amountInput) {
			chargeIcon.setBackgroundResource(R.drawable.recharge_checked);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog also cancels the running payment task and clears the
		// reference, so the next submit starts a new task.
		super.onCancel(dialog);
		submitButton.setEnabled(true);
		if (chargeTask != null) {
			chargeTask.cancel(true);
			chargeTask = null;
		}
	}

	@Override
	public void onCancel() {

	}

	private double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skips hiding when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and needs a
		// focused view to get a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @title 客服电话点击事件
	 */
	class ServicePhoneSpan extends ClickableSpan {
		private Context context;
		public ServicePhoneSpan(Context context) {
			this.context = context;
		}
		
		/**
		 * Recolours the link and removes the underline that ClickableSpan draws by default.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.login_regist_text_color));	
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View v) {
			Intent dialIntent = null;
			String number = getResources().getString(R.string.service_phone);
			// ACTION_CALL places the call directly instead of opening the dialer, using the number
			// from the service_phone string.
			dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
			startActivity(dialIntent);
			CommonUtils.logStatisticEvent(UserChargeNewActivity.this, R.string.more_phone);
		}
	}
}
