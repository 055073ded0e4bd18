/*
 * Shows the balances of the session user's yb and jx accounts and lets the user enter a transfer
 * amount that is capped by the yb balance. Submitting starts a DetailQueryTask, and a 6000 reply
 * that carries a result opens a web page for the transfer. When that page returns RESULT_OK, the
 * activity broadcasts a user-center refresh and closes. showBalances sets balanceLimit, which
 * afterTextChanged reads. accountNumber holds the full balance as the default amount until the
 * field first gains focus. After a restart the accounts are reloaded through PlatformBindTask, and
 * a successful 2006 reply redraws the screen.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.DetailQueryTask;
import com.sylavel.p2p.task.PlatformBindTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * @Class:UserDirectTransferActivity
 * @Description: 一键转账
 */
public class UserDirectTransferActivity extends BasicActivity implements TextWatcher, View.OnFocusChangeListener
{
	private TextView discriptionView;
	private Context parentContext;
	private TextView ybBalanceView;
	private TextView jxBalanceView;
	private EditText amountInput;
	private Button submitButton;
	private BigDecimal balanceLimit;
	private TipDialog tipDialog;
	private boolean firstFocus;
	private DetailQueryTask transferTask;
	private PlatformBindTask accountTask;
	private String accountNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_transfer_activity);
		// getParent is non-null only when this activity is embedded in a parent activity;
		// otherwise the activity itself supplies resources and toast context.
		parentContext = this.getParent();
		if (parentContext == null)
		{
			parentContext = this;
		}
		if (parentContext == null)
		{
			parentContext = this.getApplicationContext();
		}
		setTitleMode(2);
		setTitle(parentContext.getResources().getString(R.string.direct_transfer));
		
		firstFocus = true;
		amountInput = (EditText) this.findViewById(R.id.tv_sum);
		ybBalanceView = (TextView) this.findViewById(R.id.tv_yb_sum);
		jxBalanceView = (TextView) this.findViewById(R.id.tv_jx_sum);
		submitButton = (Button) this.findViewById(R.id.btn_submit);
		discriptionView = (TextView) this.findViewById(R.id.tv_discption_fifth);
		SpannableString styledText = new SpannableString(getResources().getString(R.string.direct_transfer_discription_content_fifth));
		// The clickable span runs from character 19 up to, but not including, the final character,
		// so the description string must be at least 20 characters long.
		styledText.setSpan(new PhoneCallSpan(this), 19, styledText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		discriptionView.setText(styledText);
		discriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		// This runs before the text watcher is attached, so balanceLimit is already set when the
		// first edit arrives.
		showBalances();
		submitButton.setOnClickListener(this);
		amountInput.addTextChangedListener(this);
		amountInput.setOnFocusChangeListener(this);
		discriptionView.setOnClickListener(this);
	}
	
	private void showBalances()
	{
		UserInfoModel userInfoModel = UserSession.INSTANCE.getUserInfo();
		if (userInfoModel != null)
		{
			AccountInfo ybAccount = userInfoModel.getYbAccount();
			AccountInfo jxAccount = userInfoModel.getJxAccount();
			if (jxAccount != null)
			{
				String jxAccBalance = jxAccount.getBalance();
				Spanned jxBalanceSp = Html.fromHtml(String.format(getResources().getString(R.string.account_balance), CommonUtils.formatMoneyTwoDecimals(jxAccBalance)));
				jxBalanceView.setText(jxBalanceSp);
			}
			if (ybAccount != null)
			{
				String ybAccBalance = ybAccount.getBalance();
				if (!CommonUtils.isEmptyString(ybAccBalance))
				{
					// The full yb balance becomes the hint and the default amount; submitTransfer
					// sends it if the user never types anything.
					accountNumber = ybAccBalance;
					amountInput.setHint(CommonUtils.formatMoneyTwoDecimals(accountNumber));
					Spanned ybBalanceSp = Html.fromHtml(String.format(getResources().getString(R.string.account_balance), CommonUtils.formatMoneyTwoDecimals(ybAccBalance)));
					ybBalanceView.setText(ybBalanceSp);
					// For example, "150.567" gives a limit of 150.567; a non-numeric balance
					// string would throw NumberFormatException here.
					balanceLimit = new BigDecimal(ybAccBalance);
				}
				else
				{
					balanceLimit = new BigDecimal(0);
				}
				// The button stays disabled for an empty balance or any value ≤ 0, such as "0.00".
				if (CommonUtils.isEmptyString(ybAccount.getBalance()) || Float.parseFloat(ybAccount.getBalance()) <= 0)
				{
					submitButton.setClickable(false);
					submitButton.setEnabled(false);
					submitButton.setBackgroundResource(R.color.color_999999);
				}
				else
				{
					submitButton.setClickable(true);
					submitButton.setEnabled(true);
					submitButton.setBackgroundResource(R.drawable.button_click_selector);
				}
			}
		}
	}
	
	private void submitTransfer()
	{
		
		// Any earlier request is cancelled so at most one transfer task is running.
		if (transferTask != null)
		{
			transferTask.cancel(true);
			transferTask = null;
		}
		// Submission is refused only when both the text and the hint are empty, and the hint stays
		// filled until the first focus clears it.
		if (CommonUtils.isEmptyString(amountInput.getText().toString()) && CommonUtils.isEmptyString(amountInput.getHint().toString()))
		{
			Toast.makeText(parentContext, "请输入转账金额", Toast.LENGTH_SHORT).show();
		}
		else
		{
			transferTask = new DetailQueryTask(handler);
			showProgressDialog(parentContext, "", "正在努力加载中...", true);
			// 这里将用户输入的金额发出请求
			transferTask.execute(new String[]
			        {
				    CommonUtils.isEmptyString(amountInput.getText().toString()) ? accountNumber : amountInput.getText().toString()
			        });
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == submitButton)
		{
			// Without a yb account the click is ignored silently.
			if (UserSession.INSTANCE.getUserInfo() == null || UserSession.INSTANCE.getUserInfo().getYbAccount() == null)
			{
				return;
			}
			if (UserSession.INSTANCE.getUserInfo().getJxAccount() == null)
			{
				// 如无开通金险账户，则提示
				if (tipDialog == null)
				{
					tipDialog = new TipDialog(this);
				}
				// Without a jx account, tip dialog 16 is shown, and its listener can send the user
				// to real-name authentication.
				tipDialog.show(16);
				tipDialog.setListener(new TransferDialogListener());
			}
			else
			{
				submitTransfer();
			}
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// After returning from another screen, such as real-name authentication, the accounts are
		// fetched again for every platform type.
		loadAccountInfo();
	}
	
	private void loadAccountInfo()
	{
		UserInfoModel model = UserSession.INSTANCE.getUserInfo();
		if (model != null)
		{
			accountTask = new PlatformBindTask(handler);
			
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("userId", model.getUserId());
			args.put("platType", AccountType.ACCOUNTTYPEALL.getValue());
			accountTask.execute(args);
		}
	}
	
	@Override
	protected void onMessage(Message msg)
	{
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		String resultCode = bundle.getString("resultCode");
		String resultMsg = bundle.getString("resultMsg");
		switch (msg.what)
		{
			case 2006:
				dismissProgressDialog();
				String code = bundle.getString("resultCode");
				if ("SUCCESS".equals(code))
				{
					UserInfoModel model = UserSession.INSTANCE.getUserInfo();
					if (model != null)
					{
						// Both balances, the limit and the button follow the reloaded account.
						showBalances();
						if (model.getYbAccount() != null)
						{
							Spanned ybBalanceSp = Html.fromHtml(String.format(getResources().getString(R.string.account_balance), CommonUtils.formatMoneyTwoDecimals(model.getYbAccount().getBalance())));
							ybBalanceView.setText(ybBalanceSp);
							// setText triggers afterTextChanged, so the reloaded balance goes
							// through the same trimming and cap as typed input.
							amountInput.setText(model.getYbAccount().getBalance());
						}
					}
					
				}
				break;
			case 6000:
				dismissProgressDialog();
				if ("SUCCESS".equals(resultCode))
				{
					// The result is handed to WebViewActivity as HTML, and its outcome comes back
					// in onActivityResult under request code 5.
					String data = bundle.getString("result");
					if (data != null)
					{
						// H5页面,进行转账
						Intent intent = new Intent();
						intent.setClass(this, WebViewActivity.class);
						intent.putExtra("titleName", "一键转账");
						intent.putExtra("htmlData", data);
						intent.putExtra("flag", false);
						this.startActivityForResult(intent, 5);
					}
				}
				else
				{
					Toast.makeText(parentContext, resultMsg, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the transfer page refreshes the user center, reports
		// RESULT_OK to the caller and closes this screen.
		if (5 == requestCode && RESULT_OK == resultCode)
		{
			sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
			setResult(RESULT_OK);
			Toast.makeText(parentContext, getString(R.string.direct_transfer_success), Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	@Override
	protected void onAsyncIoError(int msgId)
	{
		super.onAsyncIoError(msgId);
		// Failures only dismiss the progress dialog, and no message is shown.
		dismissProgressDialog();
	}
	
	@Override
	protected void onAsyncFailure(int msgId)
	{
		super.onAsyncFailure(msgId);
		dismissProgressDialog();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v == amountInput)
		{
			if (hasFocus)
			{
				// The first focus wipes the text, the hint and accountNumber, so an empty field
				// can no longer fall back to the full balance and submitTransfer will ask for an
				// amount.
				if (firstFocus)
				{
					firstFocus = false;
					amountInput.setText("");
					accountNumber = "";
					amountInput.setHint("");
				}
				else
				{
					if (!CommonUtils.isEmptyString(amountInput.getText().toString()))
					{
						// On later focus, the cursor moves to the end of the existing text.
						amountInput.setSelection(amountInput.getText().toString().length());
					}
				}
			}
			else
			{
				hideKeyboard();
				if (!CommonUtils.isEmptyString(amountInput.getText().toString()))
				{
					CommonUtils.formatMoneyTwoDecimals(amountInput.getText().toString());
				}
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// afterTextChanged normalises each edit. ".5" becomes "0.5" with the cursor at 2. "12.345"
		// has index 2 and length 6, and 6−2−1=3 > 2, so it becomes "12.34". "12." is checked as
		// "12" but is not rewritten. Each setText call re-enters this method with text that
		// already passes, so it does not recurse further.
		boolean numberExceedLength = false;
		String text = s.toString();
		if (!CommonUtils.isEmptyString(text))
		{
			int index = text.indexOf(".");
			if (index == 0)
			{
				String increaseZero = "0" + text;
				amountInput.setText(increaseZero);
				amountInput.setSelection(2);
			}
			else
			{
				// 截取小数点后两位数字
				if (index != -1)
				{
					int length = text.length();
					if (length - index - 1 > 2)
					{
						numberExceedLength = true;
						text = text.substring(0, index + 3);
					}
					else if (length - 1 == index)
					{
						text = text.substring(0, index);
					}
				}
				if (isAmountExceeded(text))
				{
					// An amount over the limit is replaced by the limit cut to two decimals, for
					// example 150.567 becomes "150.56". If the limit is below 2, only the decimal
					// trimming is applied.
					if (balanceLimit.compareTo(new BigDecimal(2)) >= 0)
					{
						amountInput.setText(balanceLimit.setScale(2, BigDecimal.ROUND_DOWN).toString());
						amountInput.setSelection(amountInput.getText().toString().length());
					}
					else
					{
						if (numberExceedLength)
						{
							amountInput.setText(text);
							amountInput.setSelection(text.length());
						}
					}
				}
				else
				{
					if (numberExceedLength)
					{
						amountInput.setText(text);
						amountInput.setSelection(text.length());
					}
				}
			}
		}
	}
	
	/**
	 * This returns true only when a limit is set and the amount is strictly greater than it; an
	 * amount equal to the balance is allowed.
	 */
	private boolean isAmountExceeded(String amount)
	{
		boolean result = false;
		BigDecimal inputBalance = new BigDecimal(amount);
		if (balanceLimit != null && inputBalance.compareTo(balanceLimit) == 1)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * 隐藏虚拟键盘
	 */
	private void hideKeyboard()
	{
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only if the window's soft input mode is not already STATE_HIDDEN
		// and some view holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Draws the service-phone part of the description in the login text colour with no underline.
	 * A click dials the number with ACTION_CALL, which needs the CALL_PHONE permission, and logs a
	 * statistics event.
	 */
	class PhoneCallSpan extends ClickableSpan
	{

		private Context context;

		public PhoneCallSpan(Context ctx)
		{
			this.context = ctx;
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.login_regist_text_color));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View view)
		{
			Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + getResources().getString(R.string.service_phone)));

			startActivity(phoneIntent);
			CommonUtils.logStatisticEvent(UserDirectTransferActivity.this, R.string.more_phone);
		}
	}
	
	/**
	 * 
	 * @Class:TransferDialogListener
	 * @Description:转账 弹框的按钮监听
	 */
	private class TransferDialogListener implements DialogCallback
	{
		
		@Override
		public void onCancel()
		{
			//暂不处理
		}
		
		@Override
		public void onItemAction(Dialog dialog, View parent, int position)
		{
			// The dialog closes for any button, and only position 1 opens real-name
			// authentication.
			tipDialog.dismiss();
			if (position == 1)
			{
				startActivity(new Intent(UserDirectTransferActivity.this, RealNameAuthActivity.class));
			}
		}
		
	}
}
