/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code
 * and submits it for verification. A successful 2002 reply to the code request stores the userId.
 * The verify request sends that userId with the phone and code, and a successful 2004 reply opens
 * UserResetPasswordActivity with the same userId, then closes this screen. Requesting a code also
 * starts a one-second countdown through countdownHandler and disables the button. The code must be
 * requested first, otherwise the verify request carries a null userId.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.task.SmsCodeRequestTask;
import com.sylavel.p2p.task.VerifyCodeTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.RegexValidator;

import java.util.HashMap;

/**
 * @Class:UserForgetPasswordActivity Activity
 * @Description: 忘记密码
 */
public class UserForgetPasswordActivity extends BasicActivity implements View.OnFocusChangeListener
{
	
	private EditText phoneInput;
	private EditText codeInput;
	Button getCodeButton;
	private Button nextButton;
	private ImageView phoneIcon;
	private ImageView codeIcon;
	private String userId;
	
	private SmsCodeRequestTask sendCodeTask;
	private VerifyCodeTask verifyTask;
	
	/**
	 * Seconds left on the countdown; a failed code request sets this to 0.
	 */
	int countdownSeconds = 60;
	/**
	 * The handler is bound to this activity, and startCountdown posts countdown steps to it.
	 */
	Handler countdownHandler = new UserForgetPasswordHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_forget_password_layout);
		this.setTitleMode(2);
		this.setTitleRes(R.string.retrieve_passeord);
		
		initViews();
	}
	
	private void initViews()
	{
		phoneInput = (EditText) this.findViewById(R.id.et_phone);
		codeInput = (EditText) this.findViewById(R.id.et_verify_code);
		getCodeButton = (Button) this.findViewById(R.id.btn_get_verifycode);
		nextButton = (Button) this.findViewById(R.id.btn_next_step);
		phoneIcon = (ImageView) this.findViewById(R.id.iv_phone_icon);
		codeIcon = (ImageView) this.findViewById(R.id.iv_code_icon);
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneInput.setOnFocusChangeListener(this);
		codeInput.setOnFocusChangeListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_get_verifycode:
			{
				if (!CommonUtils.isEmptyString(phoneInput.getText().toString()))
				{
					// The request, the countdown and the disabled button all begin before any
					// reply arrives. Only emptiness is checked here, and the phone format is
					// checked in validateInput.
					requestVerifyCode();
					startCountdown();
					getCodeButton.setEnabled(false);
					getCodeButton.setBackground(getResources().getDrawable(R.drawable.acquire_uncode_select));
				}
				else
				{
					Toast.makeText(this, R.string.verify_input_phone_num_first, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.btn_next_step:
			{
				// Verification is sent, and the statistics event logged, only after all input
				// checks pass.
				if (validateInput(this))
				{
					verifyIdentity();
					CommonUtils.logStatisticEvent(this, R.string.retrieve_passeord);
				}
				break;
			}
		}
	}
	
	private void verifyIdentity()
	{
		showProgressDialog(this, "", this.getResources().getString(R.string.tip_please_wait), true);
		// An unfinished verify task is cancelled before a new one starts.
		if (verifyTask != null && verifyTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			verifyTask.cancel(true);
			verifyTask = null;
		}
		verifyTask = new VerifyCodeTask(handler);
		HashMap<String, String> args = new HashMap<String, String>();
		// userId is null until a code request has succeeded.
		args.put("userId", userId);
		args.put("phone", phoneInput.getText().toString());
		args.put("code", codeInput.getText().toString());
		verifyTask.execute(args);
	}
	
	@Override
	protected void onMessage(Message msg)
	{
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle == null)
		{
			return;
		}
		switch (msg.what)
		{
			case 2002:
				// On success the server's userId is kept for verification and the reset screen. On
				// failure, zeroing the countdown ends the wait on the button.
				if (bundle.getString("resultCode").equals("SUCCESS"))
				{
					userId = bundle.getString("userId");
				}
				else
				{
					countdownSeconds = 0;
				}
				// Any non-empty server message is shown, whether the request succeeded or failed.
				if (!CommonUtils.isEmptyString(bundle.getString("resultMsg")))
				{
					Toast.makeText(this, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2004:
				dismissProgressDialog();
				if (bundle.getString("resultCode").equals("SUCCESS"))
				{
					// The verified userId goes to the reset screen, and finishing keeps this step
					// out of the back stack.
					Intent userRegisterIntent = new Intent(this, UserResetPasswordActivity.class);
					userRegisterIntent.putExtra("userId", userId);
					startActivity(userRegisterIntent);
					this.finish();
				}
				else
				{
					Toast.makeText(this, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	/**
	 * 验证用户输入的数据
	 */
	private boolean validateInput(Context context)
	{
		// The checks run in order, and the first failure shows its toast. An empty phone is
		// reported before an empty code, and the format is tested last, so "123" with code "4567"
		// fails only the format check.
		boolean result = false;
		String verifyCode = codeInput.getText().toString();
		String phoneNumber = phoneInput.getText().toString();
		if (CommonUtils.isEmptyString(phoneNumber))
		{
			Toast.makeText(context, R.string.verify_phone_num_not_null, Toast.LENGTH_SHORT).show();
			
		}
		else if (CommonUtils.isEmptyString(verifyCode))
		{
			Toast.makeText(context, R.string.verify_verify_code_not_null, Toast.LENGTH_SHORT).show();
		}
		else if (!(RegexValidator.isValidPhoneNumber(phoneNumber)))
		{
			Toast.makeText(context, R.string.verify_phone_num_format_fail, Toast.LENGTH_SHORT).show();
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	private void requestVerifyCode()
	{
		// An unfinished code request is cancelled so only the newest one reports back.
		if (sendCodeTask != null && sendCodeTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			sendCodeTask.cancel(true);
			sendCodeTask = null;
		}
		sendCodeTask = new SmsCodeRequestTask(handler);
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("phone", phoneInput.getText().toString());
		args.put("op", "zhaohui");
		sendCodeTask.execute(args);
	}
	
	private void startCountdown()
	{
		// The first countdown step runs 1000 ms after the click.
		this.countdownHandler.postDelayed(new UserForgetPasswordCountdown(this), 1000);
	}
	
	@Override
	protected void onAsyncIoError(int msgId)
	{
		super.onAsyncIoError(msgId);
		this.dismissProgressDialog();
		// An I/O error and a failure both close the progress dialog, but each shows its own
		// message.
		Toast.makeText(this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onAsyncFailure(int msgId)
	{
		super.onAsyncFailure(msgId);
		this.dismissProgressDialog();
		Toast.makeText(this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Each field's icon switches to its highlighted image while that field has focus.
		if (v == phoneInput)
		{
			if (hasFocus)
			{
				phoneIcon.setImageResource(R.drawable.phone_checked);
			}
			else
			{
				phoneIcon.setImageResource(R.drawable.phone_unchecked);
			}
		}
		else if (v == codeInput)
		{
			if (hasFocus)
			{
				codeIcon.setImageResource(R.drawable.find_verify_code);
			}
			else
			{
				codeIcon.setImageResource(R.drawable.find_verify_uncode);
			}
		}
	}
}
