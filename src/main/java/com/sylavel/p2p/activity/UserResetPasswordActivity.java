/*
 * Sets a new password for the user whose userId arrives in the intent. Submitting runs
 * isInputValid, then ChangePasswordTask with the user id and both password entries under a
 * progress dialog; the result arrives as what 2005 in onMessage, which closes the dialog, finishes
 * the screen on SUCCESS and toasts the server's message either way. Both async error callbacks
 * also close the dialog and toast a connection message.
 */
package com.sylavel.p2p.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.task.ChangePasswordTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.RegexValidator;

import java.util.HashMap;

/**
 * 重置密码界面
 */
public class UserResetPasswordActivity extends BasicActivity implements
		View.OnFocusChangeListener {
	private EditText passwordEdit;
	private EditText confirmEdit;
	private Button submitButton;
	private ImageView passwordIcon;
	private ImageView confirmIcon;

	/**
	 * 用户ID
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reset_password_layout);

		setTitleMode(2);
		setTitleRes(R.string.retrieve_passeord);

		// The id is passed to the server unchanged; this screen does no check of its own on it.
		userId = getIntent().getStringExtra("userId");

		initViews();
	}

	private void initViews() {
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
		submitButton = (Button) findViewById(R.id.btn_submit);
		passwordIcon = (ImageView) findViewById(R.id.iv_password_icon);
		confirmIcon = (ImageView) findViewById(R.id.iv_confirm_password_icon);

		// 监听点击及获取焦点事件
		submitButton.setOnClickListener(this);
		// Both fields go to onFocusChange, which swaps their icons.
		passwordEdit.setOnFocusChangeListener(this);
		confirmEdit.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			if (isInputValid(this)) {
				submitReset();
			}
			break;

		default:
			break;
		}
	}

	private ChangePasswordTask resetTask;

	/**
	 * 提交重置密码请求
	 */
	private void submitReset() {
		showProgressDialog(this, "",
				getResources().getString(R.string.tip_please_wait), true);
		// An unfinished earlier reset task is cancelled before a new one replaces it.
		if (resetTask != null
				&& resetTask.getStatus() != AsyncTask.Status.FINISHED) {
			resetTask.cancel(true);
			resetTask = null;
		}

		resetTask = new ChangePasswordTask(handler);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("newPwd", passwordEdit.getText().toString());
		// Both entries are sent even though isInputValid has already required them to match.
		params.put("newPwd1", confirmEdit.getText().toString());
		resetTask.execute(params);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle == null) {
			return;
		}
		switch (msg.what) {
		case 2005:
			dismissProgressDialog();
			if ("SUCCESS".equals(bundle.getString("resultCode"))) {
				// The toast below still shows after finish, since the system displays it outside
				// this window; on failure the screen stays open with the inputs kept.
				finish();
			}
			Toast.makeText(UserResetPasswordActivity.this,
					bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * 检查输入
	 */
	private boolean isInputValid(Context context) {
		// Checks stop at the first failure, showing one toast: empty password, empty confirmation
		// (same message), mismatch, then format. For "abc" and "abd" the mismatch message shows
		// and the format is never checked.
		boolean result = false;
		String password = passwordEdit.getText().toString();
		String confirm = confirmEdit.getText().toString();

		if (CommonUtils.isEmptyString(password)) {
			Toast.makeText(context, R.string.verify_password_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmptyString(confirm)) {
			Toast.makeText(context, R.string.verify_password_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (!password.equals(confirm)) {
			Toast.makeText(context, R.string.verify_passwd_inconformity,
					Toast.LENGTH_SHORT).show();
		} else if (!RegexValidator.isValidPassword(password)) {
			Toast.makeText(context, R.string.verify_passwd_format_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onAsyncIoError(int what) {
		super.onAsyncIoError(what);
		// Closes the dialog submitReset opened before the toast; onAsyncFailure does the same with
		// the timeout message.
		dismissProgressDialog();
		Toast.makeText(UserResetPasswordActivity.this,
				R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int what) {
		super.onAsyncFailure(what);
		dismissProgressDialog();
		Toast.makeText(UserResetPasswordActivity.this,
				R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获得焦点输入框前后图标变化
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each password field swaps its icon between checked and unchecked drawables with focus;
		// other views are ignored.
		if (passwordEdit == v) {
			if (hasFocus) {
				passwordIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.password_checked));
			} else {
				passwordIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.password_unchecked));
			}
		} else if (confirmEdit == v) {
			if (hasFocus) {
				confirmIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.password_checked));
			} else {
				confirmIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.password_unchecked));
			}
		}
	}
}
