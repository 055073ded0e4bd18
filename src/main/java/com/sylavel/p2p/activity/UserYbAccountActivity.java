/*
 * Shows the available and frozen amounts of the user's account and a bank-card summary, with
 * entries to direct transfer, bank cards and withdrawal. loadAccount runs a PlatformBindTask for
 * the current user with platType ACCOUNTTYPEALL. On a successful reply with what 2006,
 * showAccountInfo fills the views from the YbAccount in UserSession, not from the message bundle.
 * A reload can start from a pull on the scroll view, from a RESULT_OK return from direct transfer,
 * or from the user-center refresh broadcast. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.sylavel.p2p.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.PlatformBindTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.PullToRefreshScrollView;

import java.util.HashMap;

public class UserYbAccountActivity extends BasicActivity implements
		PullToRefreshScrollView.OnHeaderRefreshListener {

	private LinearLayout topLayout;
	private PullToRefreshScrollView scrollView;
	private RelativeLayout oneKeyLayout;
	private RelativeLayout bankLayout;
	private TextView balanceText;
	private TextView frozenText;
	private TextView bankTipText;
	private Button submitButton;
	private Context context;

	/**
	 * Set when a pull or a transfer result starts a reload. It is cleared, and the pull header
	 * reset, when the reply or a failure arrives.
	 */
	private boolean needRefresh;
	private boolean firstLoad;

	private PlatformBindTask accountTask;
	private RefreshReceiver refreshReceiver = new RefreshReceiver();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_accout_all_layout);
		setTitleMode(2);
		setTitleRes(R.string.yb_account);
		context = getParent();
		if (context == null) {
			context = this;
		}
		if (context == null) {
			context = getApplicationContext();
		}

		initViews();

		firstLoad = true;
		loadAccount();
		registerRefreshReceiver();

	}

	/**
	 * 初始化账户控件信息
	 */
	private void initViews() {

		scrollView = (PullToRefreshScrollView) findViewById(R.id.acount_scroll);
		scrollView.setOnHeaderRefreshListener(this);

		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		oneKeyLayout = (RelativeLayout) findViewById(R.id.layout_one_key);
		bankLayout = (RelativeLayout) findViewById(R.id.layout_bank);

		balanceText = (TextView) topLayout
				.findViewById(R.id.tv_user_balance_can_use);
		frozenText = (TextView) topLayout.findViewById(R.id.tv_user_frozn);
		submitButton = (Button) findViewById(R.id.btn_submit);

		TextView oneKeyKeyText = (TextView) oneKeyLayout
				.findViewById(R.id.tv_user_info_item_arrow_key);
		oneKeyKeyText.setText(getResources().getString(R.string.direct_transfer));
		ImageView oneKeyIcon = (ImageView) oneKeyLayout
				.findViewById(R.id.iv_user_item_icon);
		oneKeyIcon.setImageResource(R.drawable.yb_account_one_key);
		TextView oneKeyTip = (TextView) oneKeyLayout
				.findViewById(R.id.tv_user_info_item_arrow_tip);
		oneKeyTip.setText(getResources().getString(
				R.string.direct_transfer_direction));
		oneKeyTip.setVisibility(View.VISIBLE);

		TextView bankKeyText = (TextView) bankLayout
				.findViewById(R.id.tv_user_info_item_arrow_key);
		bankKeyText.setText(getResources().getString(R.string.my_bandcard));
		ImageView bankIcon = (ImageView) bankLayout
				.findViewById(R.id.iv_user_item_icon);
		bankIcon.setImageResource(R.drawable.user_bankcard);

		bankTipText = (TextView) bankLayout
				.findViewById(R.id.tv_user_info_item_arrow_tip);
		bankTipText.setVisibility(View.VISIBLE);

		oneKeyLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();
	}

	/**
	 * 填充账户余额信息
	 */
	private void showAccountInfo() {
		UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
		if (userInfo != null) {

			String balance = userInfo.getYbAccount().getBalance();
			// An empty balance is displayed as 0.00.
			balance = CommonUtils.isEmptyString(balance) ? "0.00" : balance;
			balanceText.setText(CommonUtils.formatMoneyTwoDecimals(balance));
			balance = userInfo.getYbAccount().getBalance();
			// The raw balance decides visibility, so "" hides the one-key entry even though 0.00
			// is displayed.
			oneKeyLayout.setVisibility(CommonUtils.isEmptyString(balance) ? View.GONE
					: View.VISIBLE);

			String accountFrozen = userInfo.getYbAccount().getFrozenAmount();
			accountFrozen = CommonUtils.isEmptyString(accountFrozen) ? "0.00"
					: accountFrozen;
			frozenText.setText(CommonUtils
					.formatMoneyTwoDecimals(accountFrozen));
			bankTipText.setText(UserSession.INSTANCE.getUserInfo().getYbAccount().getBankCardInfo());

			// An exact "0.00" balance also hides it; for example "12.50" keeps it visible.
			if (CommonUtils.isEmptyString(userInfo.getYbAccount().getBalance())
					|| "0.00".equals(userInfo.getYbAccount().getBalance())) {
				oneKeyLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 使用用户ID获取账户信息
	 */
	private void loadAccount() {
		UserInfoModel user = UserSession.INSTANCE.getUserInfo();
		if (user != null) {

			// An unfinished earlier request is cancelled before a new one starts.
			if (accountTask != null
					&& accountTask.getStatus() != AsyncTask.Status.FINISHED) {
				accountTask.cancel(true);
				accountTask = null;
			}

			if (firstLoad) {
				scrollView.forceRefresh();
				firstLoad = true;
			}

			accountTask = new PlatformBindTask(handler);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", user.getUserId());
			params.put("platType",
					AccountType.ACCOUNTTYPEALL.getValue());
			accountTask.execute(params);
		}
	}

	@Override
	public void onClick(final View view) {
		super.onClick(view);
		if (view == oneKeyLayout) {
			Intent intent = new Intent(this, UserDirectTransferActivity.class);
			// Nothing opens when the session has no user or account info.
			if (UserSession.INSTANCE.getUserInfo() == null
					|| UserSession.INSTANCE.getUserInfo().getAccountInfo() == null) {
				return;
			}
			// Request code 5 is matched in onActivityResult.
			startActivityForResult(intent, 5);
		}

		else if (view == bankLayout) {
			if (UserSession.INSTANCE.getUserInfo() != null) {
				Intent intent = new Intent();
				// The bank-card and withdrawal screens both receive the YB platform type.
				intent.putExtra("platType", AccountType.ACCOUNTTYPEYB.getValue());
				intent.setClass(this, UserBankCardActivity.class);
				startActivity(intent);
			}
		} else if (view == submitButton) {

			UserInfoModel user = UserSession.INSTANCE.getUserInfo();
			if (user == null) {
				return;
			}
			// Withdrawal opens only for a verified account; otherwise the user goes to real-name
			// authentication.
			if (CommonUtils.hasVerifiedAccount(user)) {
				Intent intent = new Intent();
				intent.putExtra("platType", AccountType.ACCOUNTTYPEYB.getValue());
				intent.setClass(this, WithdrawActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, RealNameAuthActivity.class));
			}
		}

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from direct transfer reloads, and needRefresh makes the reply
		// reset the header.
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				needRefresh = true;
				scrollView.forceRefresh();
			}
		}
	}

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylavel.action.user_center.refresh");
		registerReceiver(refreshReceiver, filter);
	}

	private void unregisterRefreshReceiver() {
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onMessage(final Message msg) {
		super.onMessage(msg);

		Bundle bundle = msg.getData();
		if (bundle != null) {
			switch (msg.what) {
			case 2006: {
				String retCode = bundle
						.getString("resultCode");
				if ("SUCCESS".equals(retCode)) {
					if (UserSession.INSTANCE.getUserInfo() != null) {
						showAccountInfo();
					}
				} else {
					Toast.makeText(this,
							bundle.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}

				// The header is reset after both success and failure replies.
				if (needRefresh || firstLoad) {
					scrollView.resetHeader();
					needRefresh = false;
				}

			}
				break;
			}
		}
	}

	@Override
	protected void onAsyncIoError(final int msgTag) {
		super.onAsyncFailure(msgTag);
		// The pull header is reset only if a refresh is pending, so a plain load leaves it alone.
		if (needRefresh) {
			scrollView.resetHeader();
			needRefresh = false;
		}
		Toast.makeText(this, R.string.tip_connect_io_exception_no_click,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(final int msgTag) {
		super.onAsyncFailure(msgTag);
		if (needRefresh) {
			scrollView.resetHeader();
			needRefresh = false;
		}
		Toast.makeText(this, R.string.tip_connect_out_of_time_no_click,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh(final PullToRefreshScrollView view) {
		needRefresh = true;
		loadAccount();

	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only the user-center refresh action, also sent by UserTransactionPwdActivity,
			// triggers a reload through the header.
			if ("com.sylavel.action.user_center.refresh".equals(intent.getAction())) {
				scrollView.forceRefresh();
			}
		}
	}

}
