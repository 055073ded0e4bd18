/*
 * Runs the second registration step: it receives the phone, password and referrer from
 * UserRegisterActivity as intent extras, lets the user enter the SMS code and submits everything
 * through BankCardBindTask. Results arrive in onMessage, what 2002 for code requests and 2003 for
 * the registration. A successful registration saves the login details, fills UserSession, sets the
 * static registered flag, marks the session logged in and opens the next screen through
 * ActivityNavigator; when that returns, this screen finishes with RESULT_OK so the first screen
 * closes too. The resend button starts disabled with a countdown, since the first screen has
 * already sent a code.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.BankCardBindTask;
import com.sylavel.p2p.task.SmsCodeRequestTask;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;

import java.util.HashMap;

/**
 * 注册下一步界面
 * 
 */
public class UserRegisterNextActivity extends BasicActivity implements
		View.OnFocusChangeListener {
	private String phone;
	private String password;
	private String referrer;
	Button sendCodeButton;
	private EditText codeEdit;
	private Button submitButton;
	private TextView messageText;
	private ImageView codeIcon;
	// 标记用户是否在该界面完成注册
	public static boolean registered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_next_activity_layout);

		setTitleMode(2);
		setTitleRes(R.string.regist);

		// The phone arrives already stripped of spaces, so it is used as is here and in
		// requestVerifyCode.
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		referrer = getIntent().getStringExtra("referrer");

		initViews();
	}

	private void initViews() {
		sendCodeButton = (Button) findViewById(R.id.tv_send_code);
		codeEdit = (EditText) findViewById(R.id.et_code);
		submitButton = (Button) findViewById(R.id.btn_regist);
		messageText = (TextView) findViewById(R.id.tv_regist_message);
		codeIcon = (ImageView) findViewById(R.id.iv_code_icon);

		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		codeEdit.setOnFocusChangeListener(this);

		// The message naming the phone is formatted only when a phone was passed; otherwise the
		// layout's own text stays.
		if (!CommonUtils.isEmptyString(phone)) {
			messageText.setText(String.format(getResources().getString(
					R.string.registe_next_message), phone));
		}

		// 第一次进入计时
		startCountdown();
		sendCodeButton.setEnabled(false);
		sendCodeButton.setBackgroundResource(R.drawable.acquire_uncode_select);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sendCodeButton) {
			// Resending requests a new code, restarts the countdown and disables the button again
			// so it cannot be tapped mid-countdown.
			requestVerifyCode();
			startCountdown();
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackgroundResource(R.drawable.acquire_uncode_select);
		} else if (v == submitButton) {
			String verifyCode = codeEdit.getText().toString();
			// Only emptiness is checked locally; any other check on the code is left to the
			// server.
			if (CommonUtils.isEmptyString(verifyCode)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.verify_verify_code_not_null),
						Toast.LENGTH_LONG).show();
			} else {
				submitRegister();
			}
		}
	}

	/**
	 * 提交注册信息
	 */
	private void submitRegister() {
		showProgressDialog(this, "",
				getResources().getString(R.string.tip_please_wait), true);
		// An unfinished earlier registration task is cancelled before a new one replaces it.
		if (registerTask != null
				&& registerTask.getStatus() != AsyncTask.Status.FINISHED) {
			registerTask.cancel(true);
			registerTask = null;
		}

		registerTask = new BankCardBindTask(handler, phone, password, codeEdit
				.getText().toString(), referrer);
		// The task's inputs travel through its constructor; the empty string only fills the
		// execute argument.
		String result = "";
		registerTask.execute(result);
	}

	private SmsCodeRequestTask sendCodeTask;
	
	private void requestVerifyCode() {
		if (sendCodeTask != null
				&& sendCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}
		sendCodeTask = new SmsCodeRequestTask(handler);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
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
			// A failed send zeroes countdownSeconds; the server's message is then toasted, when
			// present, whether the send succeeded or not.
			if (!"SUCCESS".equals(bundle.getString("resultCode"))) {
				countdownSeconds = 0;
			}
			if (!CommonUtils.isEmptyString(bundle.getString("resultMsg"))) {
				Toast.makeText(UserRegisterNextActivity.this,
						bundle.getString("resultMsg"), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 2003:
			dismissProgressDialog();
			if ("SUCCESS".equals(bundle.getString("resultCode"))) {
				String userId = bundle.getString("userId");
				// 保存登录信息
				CommonUtils.saveVerifyInfo(phone, password, userId, this);
				UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
				if (userInfo == null) {
					userInfo = new UserInfoModel();
				}
				userInfo.setUserId(userId);
				// The returned userId fills both the user id and the member id.
				userInfo.setMemberId(userId);
				userInfo.setPhone(phone);
				UserSession.INSTANCE.setUserInfo(userInfo);
				registered = true;

				// 注册成功，自动登陆
				Toast registerToast = Toast.makeText(UserRegisterNextActivity.this, bundle.getString("resultMsg"), Toast.LENGTH_LONG);
	            registerToast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
	            registerToast.show();
				// The session is marked logged in right after registering, so the user does not
				// sign in separately.
				UserSession.INSTANCE.setLoggedIn(true);
				Bundle data = new Bundle();
				data.putString("gesture", "setGesture");
				ActivityNavigator.openScreen(this, 1, data,
						5);
			} else {
				Toast.makeText(UserRegisterNextActivity.this,
						bundle.getString("resultMsg"), Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 注册下一步界面倒计时
	 */
	int countdownSeconds = 60;
	/**
	 * countdownSeconds starts at 60. Each startCountdown posts a task on countdownHandler whose first run
	 * comes one second later.
	 */
	Handler countdownHandler = new RegisterCountdownHandler(this);

	/**
	 * Each call posts one more RegisterCountdownTask with a one-second delay; initViews and every
	 * resend tap call it.
	 */
	private void startCountdown() {
		countdownHandler.postDelayed(new RegisterCountdownTask(this), 1000L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever result code comes back under request code 5, this screen reports RESULT_OK and
		// closes, which lets UserRegisterActivity finish through its own request-code-1 check.
		if (requestCode == 5) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 注册任务
	 */
	private BankCardBindTask registerTask;

	@Override
	protected void onAsyncIoError(int what) {
		super.onAsyncIoError(what);
		// Both error callbacks close the progress dialog that submitRegister opened before showing
		// their toast.
		dismissProgressDialog();
		Toast.makeText(UserRegisterNextActivity.this,
				R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int what) {
		super.onAsyncFailure(what);
		dismissProgressDialog();
		Toast.makeText(UserRegisterNextActivity.this,
				R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获得焦点输入框前后图标变化
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (codeEdit == v) {
			if (hasFocus) {
				codeIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.verify_code));
			} else {
				codeIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.verify_uncode));
			}
		}
	}

}
