/*
 * Runs the first registration step: it gathers a phone number, a password and an optional referrer
 * code, checks them locally in isInputValid, and only then asks the server for an SMS code through
 * SmsCodeRequestTask. The task reports back through the inherited handler, and onMessage handles
 * what 2002: on a SUCCESS result it opens UserRegisterNextActivity with the entered values under
 * request code 1. When that screen returns RESULT_OK, this one passes RESULT_OK to its own caller
 * and finishes. PhoneFormatWatcher inserts display spaces into the phone field, so each read of
 * the phone strips spaces before use.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.task.BankCardBindTask;
import com.sylavel.p2p.task.SmsCodeRequestTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.RegexValidator;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.util.HashMap;

/**
 * 注册界面
 */
public class UserRegisterActivity extends BasicActivity implements
		View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, DialogCallback {

	/**
	 * 服务条款<CheckBox>
	 */
	private CheckBox serviceTermsCheckBox;
	/**
	 * 推荐人<CheckBox>
	 */
	private CheckBox referrerCheckBox;
	/**
	 * 推荐人编辑框布局
	 */
	private LinearLayout referrerLayout;
	/**
	 * 服务条款<TextView>
	 */
	private TextView serviceTermsText;
	/**
	 * 推荐人<TextView>
	 */
	private TextView referrerText;
	/**
	 * 提交<Button>
	 */
	private Button registButton;
	/**
	 * Holds the phone number with the display spaces PhoneFormatWatcher inserts; each read in this
	 * class removes them with replaceAll before validating or sending.
	 */
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText referrerEdit;
	private ImageView phoneIcon;
	private ImageView passwordIcon;
	private ImageView referrerIcon;
	private ImageButton showPasswordButton;
	/**
	 * 身份证号格式（15位、18位或17位加校验位）
	 */
	private String idCardRegex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
	/**
	 * Tracks whether the password field currently shows its text; only the show/hide branch in
	 * onClick flips it, and it picks both the next input type and the button background.
	 */
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_activity_layout);

		setTitleMode(2);
		setTitleRes(R.string.regist);

		// initViews looks up views in the layout set above, so it must run after setContentView or
		// every lookup returns null.
		initViews();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		referrerEdit = (EditText) findViewById(R.id.et_referrer);
		phoneIcon = (ImageView) findViewById(R.id.iv_phone_icon);
		passwordIcon = (ImageView) findViewById(R.id.iv_password_icon);
		referrerIcon = (ImageView) findViewById(R.id.iv_referrer_icon);
		showPasswordButton = (ImageButton) findViewById(R.id.iv_show_hidden);
		registButton = (Button) findViewById(R.id.btn_regist);
		serviceTermsCheckBox = (CheckBox) findViewById(R.id.checkbox_serice_terms);
		referrerCheckBox = (CheckBox) findViewById(R.id.checkbox_referrer_icon);
		serviceTermsText = (TextView) findViewById(R.id.tv_service_terms);
		referrerText = (TextView) findViewById(R.id.tv_referrer_text);
		referrerLayout = (LinearLayout) findViewById(R.id.ll_edit_referrer);

		referrerCheckBox.setOnCheckedChangeListener(this);
		phoneEdit.addTextChangedListener(new PhoneFormatWatcher(phoneEdit));
		phoneEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		referrerEdit.setOnFocusChangeListener(this);
		showPasswordButton.setOnClickListener(this);
		referrerText.setOnClickListener(this);
		registButton.setOnClickListener(this);
		serviceTermsText.setOnClickListener(this);
		// With a resource that stores its markup as escaped entities, the inner parse yields
		// literal markup text and the outer parse turns that into styled text; toString in between
		// drops any styling the inner parse produced.
		serviceTermsText.setText(Html.fromHtml(
				Html.fromHtml(getString(R.string.registe_service_terms))
						.toString()));
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_show_hidden:
			if (!passwordVisible) {
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Changing the input type can move the cursor, so it is put back at the end of the
				// current text; the hide branch does the same.
				Selection.setSelection(passwordEdit.getText(),
						passwordEdit.getText().length());

				showPasswordButton
						.setBackgroundResource(R.drawable.show_hidden_checked);

				passwordVisible = true;
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Selection.setSelection(passwordEdit.getText(),
						passwordEdit.getText().length());

				showPasswordButton
						.setBackgroundResource(R.drawable.show_hidden_unchecked);

				passwordVisible = false;

			}
			break;
		case R.id.tv_referrer_text:// 点击“填写推荐人”，显示隐藏
			// setChecked also fires onCheckedChanged, which repeats these visibility and
			// background changes, so tapping the label and tapping the box end in the same state.
			if (!referrerCheckBox.isChecked()) {
				referrerLayout.setVisibility(View.VISIBLE);
				referrerCheckBox
						.setBackgroundResource(R.drawable.checkbox_checked);
				referrerCheckBox.setChecked(true);
			} else {
				referrerLayout.setVisibility(View.GONE);
				referrerCheckBox
						.setBackgroundResource(R.drawable.checkbox_unchecked);
				referrerCheckBox.setChecked(false);
			}
			break;
		case R.id.btn_regist:
			// Only an SMS code is requested here; the account itself is submitted on the next
			// screen together with the code the user receives.
			if (isInputValid(this)) {
				requestVerifyCode();
				CommonUtils.logStatisticEvent(this, R.string.regist);
			}
			break;
		case R.id.tv_service_terms:// 打开服务条款页面
			Intent intent1 = new Intent();
			intent1.setClass(UserRegisterActivity.this, WebViewActivity.class);
			intent1.putExtra("titleName",
					getResources().getString(R.string.service_terms));
			intent1.putExtra("webUrl",
					AppConfig.getUrl("/node_app/registerService"));
			startActivity(intent1);
		}
	}

	/**
	 * requestVerifyCode cancels an unfinished request before starting another, so repeated taps on
	 * the register button do not stack requests.
	 */
	private SmsCodeRequestTask sendCodeTask;

	private void requestVerifyCode() {
		if (sendCodeTask != null
				&& sendCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}
		sendCodeTask = new SmsCodeRequestTask(handler);
		HashMap<String, String> params = new HashMap<String, String>();
		// Spaces are removed so the server gets bare digits, e.g. "123 4567 8901" is sent as
		// "12345678901".
		params.put("phone", phoneEdit.getText().toString().replaceAll(" ", ""));
		params.put("op", "zhuce");
		sendCodeTask.execute(params);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle == null) {
			return;
		}
		switch (msg.what) {
		case 2002:
			// The next screen opens only on SUCCESS; on other result codes this handler shows
			// nothing, and on success resultMsg is toasted only when it is non-empty.
			if ("SUCCESS".equals(bundle.getString("resultCode"))) {
				if (!CommonUtils.isEmptyString(bundle.getString("resultMsg"))) {
					Toast.makeText(UserRegisterActivity.this,
							bundle.getString("resultMsg"), Toast.LENGTH_SHORT)
							.show();
				}
				Intent intent = new Intent();
				intent.setClass(this, UserRegisterNextActivity.class);
				// The next screen needs these to submit the registration: the phone is stripped of
				// spaces again, the password goes as typed, and the referrer field's text is
				// passed even when the referrer box is unchecked.
				intent.putExtra("phone", phoneEdit.getText().toString()
						.replaceAll(" ", ""));
				intent.putExtra("password", passwordEdit.getText().toString());
				intent.putExtra("referrer", referrerEdit.getText().toString());
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 检查输入
	 */
	private boolean isInputValid(Context context) {
		// Checks run in a fixed order and stop at the first failure, which shows one toast and
		// leaves result false: terms accepted, phone present, phone format, password present,
		// password format, then the referrer.
		boolean result = false;
		String phone = phoneEdit.getText().toString().replaceAll(" ", "");
		String password = passwordEdit.getText().toString();
		String referrer = referrerEdit.getText().toString();

		if (!serviceTermsCheckBox.isChecked()) {
			Toast.makeText(context, R.string.verify_agree_service_terms_first,
					Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmptyString(phone)) {
			Toast.makeText(context, R.string.verify_phone_num_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (!RegexValidator.isValidPhoneNumber(phone)) {
			Toast.makeText(context, R.string.verify_phone_num_format_fail,
					Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmptyString(password)) {
			Toast.makeText(context, R.string.verify_password_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (!RegexValidator.isValidPassword(password)) {
			Toast.makeText(context, R.string.verify_passwd_format_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
			// The referrer is validated only when its box is checked; an empty value or one
			// RegexValidator.isAlphanumeric rejects turns an otherwise valid form back to false.
			if (referrerCheckBox.isChecked()) {
				if (CommonUtils.isEmptyString(referrer)) {
					Toast.makeText(context, R.string.verify_referrer_not_null,
							Toast.LENGTH_SHORT).show();
					result = false;
				} else if (!RegexValidator.isAlphanumeric(referrer)) {
					Toast.makeText(context,
							R.string.verify_referrer_format_fail,
							Toast.LENGTH_SHORT).show();
					result = false;
				}

			}

		}

		return result;
	}

	private TipDialog waitDialog;
	/**
	 * 注册任务
	 */
	private BankCardBindTask registerTask;

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (dialog instanceof ProgressDialog && registerTask != null) {
			registerTask.cancel(true);
			registerTask = null;
		}
	}

	@Override
	public void onItemAction(Dialog dialog, View view, int item) {
		waitDialog.dismiss();
	}

	/**
	 * 获得焦点输入框前后图标变化
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field swaps its leading icon between checked and unchecked drawables as it gains or
		// loses focus; other views are ignored.
		if (v == phoneEdit) {
			if (hasFocus) {
				phoneIcon.setImageResource(R.drawable.phone_checked);
			} else {
				phoneIcon.setImageResource(R.drawable.phone_unchecked);
			}
		} else if (v == passwordEdit) {
			if (hasFocus) {
				passwordIcon.setImageResource(R.drawable.password_checked);
			} else {
				passwordIcon.setImageResource(R.drawable.password_unchecked);
			}
		} else if (v == referrerEdit) {
			if (hasFocus) {
				referrerIcon.setImageResource(R.drawable.referrer_checked);
			} else {
				referrerIcon.setImageResource(R.drawable.referrer_unchecked);
			}
		}
	}

	@Override
	protected void onAsyncIoError(int what) {
		super.onAsyncIoError(what);
		// Both async error callbacks close the progress dialog before toasting; this one uses the
		// connection-exception message, onAsyncFailure the timeout message.
		dismissProgressDialog();
		Toast.makeText(UserRegisterActivity.this,
				R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int what) {
		super.onAsyncFailure(what);
		dismissProgressDialog();
		Toast.makeText(UserRegisterActivity.this,
				R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (referrerCheckBox == buttonView) {// 选择是否填写推荐人
			if (!isChecked) {
				referrerLayout.setVisibility(View.GONE);
				referrerCheckBox
						.setBackgroundResource(R.drawable.checkbox_unchecked);
			} else {
				referrerLayout.setVisibility(View.VISIBLE);
				referrerCheckBox
						.setBackgroundResource(R.drawable.checkbox_checked);
			}
		}

	}

	/**
	 * Groups the phone field into 3, 4 and 4 digits as the user types and drops a trailing space
	 * when deleting; the length saved in beforeTextChanged is compared with the length in
	 * afterTextChanged to tell typing from deleting.
	 */
	class PhoneFormatWatcher implements TextWatcher {
		private EditText editText;
		int previousLength = 0;
		int currentLength = 0;

		public PhoneFormatWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousLength = s.length();// 改变前的字符串长度
		}

		@Override
		public void afterTextChanged(Editable s) {
			String string = editText.getText().toString();
			currentLength = string.length();
			// Only the exact lengths 4, 9 and 14 trigger a space, which suits one character typed
			// at a time; text that grows by several characters at once, as in a paste, can pass
			// those lengths and stay unspaced.
			if (currentLength > previousLength) {// 增加了
				if (string.length() == 4 || string.length() == 9
						|| string.length() == 14) {
					StringBuffer sb = new StringBuffer(string);
					// The space goes before the character just typed: typing the fourth digit
					// gives "1234" then "123 4", and the ninth character of "123 45678" gives "123
					// 4567 8".
					sb.insert(string.length() - 1, " ");
					// setText re-enters this watcher; that pass compares 5 against 4 and finds no
					// trigger length, so the recursion stops after one level.
					editText.setText(sb.toString());
					editText.setSelection(editText.getText().length());
				}

			} else {// 减少了
				// Deleting the digit after a space leaves the space last, e.g. "123 4" becomes
				// "123 ", so the space is removed too, giving "123"; the re-entrant pass then
				// finds no trailing space.
				if (string.endsWith(" ")) {
					StringBuffer sb = new StringBuffer(string);
					sb.delete(currentLength - 1, currentLength);
					editText.setText(sb.toString());
					editText.setSelection(editText.getText().length());
				}

			}
		}

	}

	@Override
	public void onCancel() {

	}
}
