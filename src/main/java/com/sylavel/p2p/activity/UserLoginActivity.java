/*
 * Signs a user in, either through the form or by waiting on a running AutoLoginService. Form input
 * is checked first, then sent through a LoginTask, and onMessage handles the reply under code
 * 2001. On success it clears the stored gesture lock, saves credentials and user info, starts the
 * push service, and finishes with RESULT_OK. While auto-login runs, an AutoLoginReceiver is
 * registered, stored credentials fill the fields, and onResult decides the outcome. Cancelling the
 * progress dialog stops whichever of the two is in flight.
 */
package com.sylavel.p2p.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.broadcast.AutoLoginReceiver;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.service.AutoLoginService;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.task.LoginTask;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.RegexValidator;

import java.util.HashMap;

/**
 * 登录
 */
public class UserLoginActivity extends BasicActivity implements
		View.OnFocusChangeListener, AutoLoginReceiver.ResultListener {

	/**
	 * Static, so these hold the fields of the most recently created login screen.
	 */
	private static EditText usernameInput;

	private static EditText passwordInput;

	private Button loginButton;

	private TextView registerText;

	private TextView forgetPasswordText;

	private ImageView phoneIcon;

	private ImageView passwordIcon;

	private LoginTask loginTask;

	private AutoLoginReceiver autoLoginReceiver;

	/**
	 * Read from the intent on every onCreate and checked in onBackPressed.
	 */
	public static boolean fromGesture = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_login_activity_layout);

		setTitleMode(2);
		setTitleRes(R.string.login);
		
		fromGesture = getIntent().getBooleanExtra("previous_is_gesture", false);

		initViews();

		if (AutoLoginService.running) {
			autoLoginReceiver = new AutoLoginReceiver();
			
			// The receiver is registered only while the service runs, matching the unregister
			// calls in onCancel and onResult.
			registerAutoLoginReceiver();

			autoLoginReceiver.setListener(this);

			// 获取本地存储，初始显示用户登录名和密码
			PreferenceStore preferenceStore = new PreferenceStore(this);
			String userString = preferenceStore
					.getUserString("saveVerifyName");
			String passwordString = preferenceStore
					.getUserString("saveVerifyPassword");
			if (!CommonUtils.isEmptyString(userString)
					&& !CommonUtils.isEmptyString(passwordString)) {
				usernameInput.setText(userString);
				passwordInput.setText(passwordString);
			}

			// The dialog is cancelable, so the user can abort the auto-login through onCancel.
			showProgressDialog(
					this,
					"",
					getResources().getString(R.string.tip_logining), true);
		}
	}

	private void initViews() {
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);

		loginButton = (Button) findViewById(R.id.btn_login);
		registerText = (TextView) findViewById(R.id.tv_register);
		forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
		phoneIcon = (ImageView) findViewById(R.id.iv_phone_icon);
		passwordIcon = (ImageView) findViewById(R.id.iv_password_icon);

		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);

		usernameInput.setFocusable(true);
		usernameInput.setFocusableInTouchMode(true);
		// Focus is requested before the focus listener is attached, so the checked phone icon is
		// set by hand here.
		usernameInput.requestFocus();
		usernameInput.requestFocusFromTouch();
		phoneIcon.setImageResource(R.drawable.real_name_checked);

		usernameInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.btn_login:
			// The keyboard, the request and the statistic event happen only after validation
			// passes.
			if (validateInput(this)) {
				hideKeyboard();
				startLogin();

				CommonUtils.logStatisticEvent(this, R.string.login_now);
			}
			break;
		case R.id.tv_register:
			// Request codes 1 and 2 are passed along; onActivityResult reacts only to 1, so a
			// successful registration also closes this screen with RESULT_OK.
			ActivityNavigator.openScreen(this, 5, null, 1);
			break;
		case R.id.tv_forget_password:
			ActivityNavigator.openScreen(this, 6, null, 2);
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
	 * 发起登录请求
	 */
	private void startLogin() {
		showProgressDialog(this, "",
				getResources().getString(R.string.tip_logining), true);

		// Cancels an unfinished earlier attempt so only the newest reply is acted on.
		if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
			loginTask.cancel(true);
			loginTask = null;
		}

		loginTask = new LoginTask(handler);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("username", usernameInput.getText().toString());
		param.put("password", passwordInput.getText().toString());

		loginTask.execute(param);
	}

	public void registerAutoLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		// The receiver hears only broadcasts carrying this action string.
		filter.addAction("com.sylavel.p2p.activity");
		registerReceiver(autoLoginReceiver, filter);
	}
	
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle resultBundle = msg.getData();
		int messageCode = msg.what;

		if (resultBundle != null) {
			switch (messageCode) {
			// Reply code for a login request.
			case 2001:
				if ("SUCCESS".equals(resultBundle
						.getString("resultCode"))) {

					dismissProgressDialog();

					hideKeyboard();
					
					PreferenceStore preferenceStore = new PreferenceStore(this);
					// The gesture lock entry is cleared on every successful login, before the user
					// info is checked.
					preferenceStore.saveUserString("gesture_lock", "");

					// When no user info is present, the dialog is dismissed but the screen stays
					// open with no message.
					if (UserSession.INSTANCE.getUserInfo() != null) {
						// 保存用户名密码
						CommonUtils.saveVerifyInfo(usernameInput.getText()
								.toString(),
								passwordInput.getText().toString(), "", this);
						// 保存用户信息
						CommonUtils.saveUserInfo(this);

						String userString = preferenceStore
								.getUserString("saveVerifyName");
						// 获取推送绑定ID
						String pushSting = preferenceStore
								.getPushString("push_client_id");
						// 开启推送服务
						CommonUtils.startPushService(this, userString,
								pushSting, "0");

						setResult(RESULT_OK);
						finish();
					}
				} else {
					dismissProgressDialog();
					Toast.makeText(
							this,
							resultBundle.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		int activitySoftMode = getWindow().getAttributes().softInputMode;
		// The keyboard is hidden only when the window is not already set to a hidden soft-input
		// state and some view holds focus.
		if (activitySoftMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 验证用户登录输入信息
	 */
	private boolean validateInput(Context context) {
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();

		// Checks run in order: empty username, empty password, username format, password format.
		// Only the first failure is toasted.
		if (CommonUtils.isEmptyString(username)) {
			Toast.makeText(context, R.string.verify_username_not_null,
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (CommonUtils.isEmptyString(password)) {
			Toast.makeText(context, R.string.verify_password_not_null,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!RegexValidator.isValidUsername(username)) {
			Toast.makeText(context, R.string.verify_username_format_fail,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!RegexValidator.isValidPassword(password)) {
			Toast.makeText(context, R.string.verify_passwd_format_fail,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 监听用户主动取消对话框事件
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		// Only progress dialogs count. During auto-login the receiver is dropped and the service
		// is stopped with a package-scoped intent; otherwise the pending LoginTask is cancelled.
		if (dialog instanceof ProgressDialog) {
			if (AutoLoginService.running) {
				unregisterReceiver(autoLoginReceiver);
				// 停止服务
				Intent stopIntent = new Intent(
						"com.sylavel.p2p.service.stop_auto_login");
				stopIntent.setPackage(getPackageName());
				stopService(stopIntent);
			}else{
				if(loginTask != null){
					loginTask.cancel(true);
					loginTask = null;
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Coming from the gesture screen, leaving login sends tab index 0 to the main tab and
		// opens screen 3.
		if (fromGesture) {
			Intent i = new Intent("android.intent.action.MAIN_TAB");
			i.putExtra("MAIN_TAB", 0);
			sendBroadcast(i);
			ActivityNavigator.openScreen(this, 3, null, 0);
		}
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onAsyncIoError(int code) {
		super.onAsyncIoError(code);
		dismissProgressDialog();
		// An I/O error and a failure show different messages, and both dismiss the dialog first.
		Toast.makeText(this, R.string.tip_connect_io_exception,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int code) {
		super.onAsyncFailure(code);
		dismissProgressDialog();
		Toast.makeText(this, R.string.tip_connect_out_of_time,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reached from the auto-login receiver. On failure the dialog is only dismissed and the user
	 * can log in manually, and the receiver is unregistered either way.
	 */
	@Override
	public void onResult(String resultCode, String msg) {
		dismissProgressDialog();

		if ("SUCCESS".equals(resultCode)) {
			setResult(RESULT_OK);
			finish();
		}

		unregisterReceiver(autoLoginReceiver);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each icon shows the checked drawable only while its field has focus.
		if (v == usernameInput) {
			if (hasFocus) {
				phoneIcon.setImageResource(R.drawable.real_name_checked);
			} else {
				phoneIcon.setImageResource(R.drawable.real_name_unchecked);
			}
		} else if (v == passwordInput) {
			if (hasFocus) {
				passwordIcon.setImageResource(R.drawable.password_checked);
			} else {
				passwordIcon.setImageResource(R.drawable.password_unchecked);
			}
		}
	}
}
