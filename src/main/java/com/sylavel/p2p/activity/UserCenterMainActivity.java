/*
 * Shows the signed-in user's account centre: a pull-to-refresh screen with name, avatar and
 * account summary in a header, and three rows of shortcut cards whose arrangement depends on the
 * user's authentication status. initViews builds the header and cards from the session's
 * UserInfoModel. loadUserData starts a PlatformBindTask, and its reply comes back through
 * onMessage as message 2006, which refreshes the header, reapplies the card layout and resets the
 * pull header. A broadcast receiver either sets logoutPending or forces a refresh; onResume
 * consumes logoutPending and the registration flag to rebuild the views and reload. onClick picks
 * a target screen by comparing the clicked view with each card's root view.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.AccountInfoView;
import com.sylavel.p2p.itemview.UserCardView;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.PlatformBindTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.PullToRefreshScrollView;

import java.util.HashMap;

/**
 *
 * Description : 用户中心首页
 *
 */
public class UserCenterMainActivity extends BasicActivity implements
		PullToRefreshScrollView.OnHeaderRefreshListener {
	/**
	 * Wraps headerLayout; initViews replaces it with a new instance on each call.
	 */
	private AccountInfoView headerView;
	private PullToRefreshScrollView pullRefreshView;
	/**
	 * Created by createCards and re-created on every initViews call, so the references onClick
	 * compares against always belong to the latest set.
	 */
	private UserCardView planItem, tradeItem, investItem, couponItem,
			realNameItem, bankCardItem, chargeItem, withdrawItem,
			tradePwdItem, calendarItem;
	private LinearLayout headerLayout;
	private LinearLayout topLayout;
	private LinearLayout middleLayout;
	private LinearLayout bottomLayout;
	/**
	 * Built on the first avatar display by initImageOptions from the avatar's layout width, then
	 * kept for the activity's lifetime.
	 */
	private DisplayImageOptions displayOptions = null;
	private FadeInImageListener headerImageProcessor = null;
	/**
	 * True only between a pull (onRefresh) and the next 2006 reply or async error, so only
	 * pull-triggered loads reset the pull header.
	 */
	private boolean refreshing;
	/**
	 * At most one task is kept here; loadUserData cancels an unfinished one before starting
	 * another.
	 */
	private PlatformBindTask userInfoTask;
	/**
	 * Set by the receiver on the logout broadcast, then read and cleared in onResume.
	 */
	private boolean logoutPending; // 退出的标志

	/**
	 * The enclosing activity when this one is embedded, otherwise this activity; used for
	 * placeholder cards and to start the withdrawal screens.
	 */
	private Context hostContext;// 父容器
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
	 * whole lifetime, even while paused.
	 */
	private UserCenterReceiver userCenterReceiver = new UserCenterReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_main_activity_layout);
		setTitleMode(4);
		// getParent is non-null only when this activity is embedded in another one; otherwise this
		// activity itself is the host.
		hostContext = this.getParent();
		if (hostContext == null) {
			hostContext = this;
		}

		if (hostContext == null) {
			hostContext = getApplicationContext();
		}

		// 初始化控件属性
		initViews();
		// Pairs with unregisterLogoutReceiver in onDestroy; registering twice without
		// unregistering would leak the receiver.
		registerLogoutReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		UserInfoModel model = UserSession.INSTANCE.getUserInfo();
		if (model != null) {
			// 需要更新界面
			if (AppConfig.needRefreshUi) {
				// needRefreshUi is a shared static flag: when set, the header, summary and
				// real-name tip are redrawn once and the flag is cleared so later resumes skip
				// this; the card layout is not reapplied on this path.
				updateUserHeader(model);
				headerView.updateView();
				updateRealNameStatus(model);
				AppConfig.needRefreshUi = false;
			}

			if (!CommonUtils.isEmptyString(model.getUserId())) {
				// After a logout broadcast or a finished registration, the whole view tree is
				// rebuilt and data reloaded; both flags are cleared so this happens only once per
				// event, and only for a session with a non-empty userId.
				if (this.logoutPending || UserRegisterNextActivity.registered) {
					initViews();
					loadUserData();
					this.logoutPending = false;
					UserRegisterNextActivity.registered = false;
				}

				if (!CommonUtils.hasVerifiedAccount(model)) {
				}
			}
		}

		// Undoes the release done in onPause so avatar loading can proceed again.
		ImageLoaderUtils.resumeImageLoader();
		// The avatar is re-requested on every resume, so a changed header URL in the session shows
		// up without a pull refresh.
		this.refreshAvatar();
		
		// 如果登陆成功跳转到实名认证
		if( UserSession.INSTANCE.isLoggedIn() ) {
			// isLoggedIn works as a one-shot marker: clearing it first means the real-name screen
			// opens only once, and request code 0 makes onActivityResult force a refresh when that
			// screen returns.
			UserSession.INSTANCE.setLoggedIn( false );
			Intent intent = new Intent();
			intent.setClass( this , RealNameAuthActivity.class );
			intent.putExtra( "needSkip" , true );
			this.startActivityForResult(intent, 0 );
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matched by resumeImageLoader in onResume.
		ImageLoaderUtils.releaseImageLoader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterLogoutReceiver();
		ImageLoaderUtils.pauseImageLoader();
	}

	/**
	 * Builds ten fresh cards with icon, title and this activity as click listener; none is
	 * attached to a row here, because applyAuthState or one of the layout methods places them
	 * afterwards.
	 */
	private void createCards() {
		planItem = new UserCardView(this);
		investItem = new UserCardView(this);
		tradeItem = new UserCardView(this);
		couponItem = new UserCardView(this);
		realNameItem = new UserCardView(this);
		bankCardItem = new UserCardView(this);
		calendarItem = new UserCardView(this);
		chargeItem = new UserCardView(this);
		withdrawItem = new UserCardView(this);
		tradePwdItem = new UserCardView(this);

		planItem.getIcon().setBackgroundResource(R.drawable.user_plan);
		investItem.getIcon().setBackgroundResource(R.drawable.user_invest);
		tradeItem.getIcon().setBackgroundResource(R.drawable.user_trade);
		couponItem.getIcon().setBackgroundResource(R.drawable.user_coupon);
		realNameItem.getIcon().setBackgroundResource(
				R.drawable.user_realname_auth);
		// Shown by default; updateRealNameStatus later shows or hides it depending on whether the
		// user has real-name info.
		realNameItem.getJixinLogo().setVisibility(View.VISIBLE);
		bankCardItem.getIcon().setBackgroundResource(R.drawable.user_bankcard);
		chargeItem.getIcon().setBackgroundResource(R.drawable.user_charge);
		calendarItem.getIcon().setBackgroundResource(R.drawable.user_calendar);
		withdrawItem.getIcon().setBackgroundResource(R.drawable.user_with_draw);
		tradePwdItem.getIcon().setBackgroundResource(
				R.drawable.user_set_trad_pwd);

		planItem.getNameText().setText(
				getResources().getString(R.string.user_plan));
		investItem.getNameText().setText(
				getResources().getString(R.string.invest_record));
		tradeItem.getNameText().setText(
				getResources().getString(R.string.trade_record));
		couponItem.getNameText().setText(
				getResources().getString(R.string.my_coupon));
		realNameItem.getNameText().setText(
				getResources().getString(R.string.realname_auth));
		bankCardItem.getNameText().setText(
				getResources().getString(R.string.my_bandcard));
		calendarItem.getNameText().setText(
				getResources().getString(R.string.payment_calendar));
		chargeItem.getNameText().setText(
				getResources().getString(R.string.charge_submit));
		withdrawItem.getNameText().setText(
				getResources().getString(R.string.button_text_withdraw));
		tradePwdItem.getNameText().setText(
				getResources().getString(R.string.title_set_TP));

		planItem.getRootView().setOnClickListener(this);
		investItem.getRootView().setOnClickListener(this);
		tradeItem.getRootView().setOnClickListener(this);
		couponItem.getRootView().setOnClickListener(this);
		realNameItem.getRootView().setOnClickListener(this);
		bankCardItem.getRootView().setOnClickListener(this);
		calendarItem.getRootView().setOnClickListener(this);
		chargeItem.getRootView().setOnClickListener(this);
		withdrawItem.getRootView().setOnClickListener(this);
		tradePwdItem.getRootView().setOnClickListener(this);

		getUserLayout().setOnClickListener(this);
	}
	
	// 应用认证状态
	private void applyAuthState( final UserInfoModel model ) {
		// 认证状态
		String status = model.getAuthStatus();
		// Only "1" and "0" are handled, and comparing from the literal side tolerates a null
		// status; any other value leaves the rows as they are.
		if( "1".equals( status ) ) {
			// 认证成功了显示 计划
			this.layoutVerifiedItems();
		} else if( "0".equals( status ) ) {
			// 未认证
			this.layoutUnverifiedItems();
		}
	}
	
	// 已认证状态
	private void layoutVerifiedItems() {
		// Clearing every row first stops cards piling up across calls and detaches old card views;
		// adding a view that already has a parent throws IllegalStateException.
		topLayout.removeAllViews();
		bottomLayout.removeAllViews();
		middleLayout.removeAllViews();
		
		// 放置元素
		planItem.getNameText().setVisibility( View.VISIBLE );
		// Verified arrangement: top row plan, invest, trade, coupon; middle calendar, bank card,
		// charge, withdraw; bottom real-name and trade password plus two placeholders, so each row
		// holds four entries.
		planItem.getIcon().setVisibility( View.VISIBLE );
		topLayout.addView(planItem.getRootView());
		topLayout.addView(investItem.getRootView());
		topLayout.addView(tradeItem.getRootView());
		topLayout.addView(couponItem.getRootView());

		middleLayout.addView(calendarItem.getRootView());
		middleLayout.addView(bankCardItem.getRootView());
		middleLayout.addView(chargeItem.getRootView());
		middleLayout.addView(withdrawItem.getRootView());

		bottomLayout.addView(realNameItem.getRootView());
		bottomLayout.addView(tradePwdItem.getRootView());
		
		// 添加空的视图
		UserCardView emptyCardView = new UserCardView(hostContext);
		// A placeholder has its icon and name gone, so it only fills a slot in the bottom row.
		emptyCardView.getIcon().setVisibility( View.GONE );
		emptyCardView.getNameText().setVisibility( View.GONE );
		bottomLayout.addView(emptyCardView.getRootView());
		
		emptyCardView = new UserCardView(hostContext);
		emptyCardView.getIcon().setVisibility( View.GONE );
		emptyCardView.getNameText().setVisibility( View.GONE );
		bottomLayout.addView(emptyCardView.getRootView());
	}
	
	// 未认证状态
	private void layoutUnverifiedItems() {
		// Same clearing as in layoutVerifiedItems, for the same reason.
		topLayout.removeAllViews();
		bottomLayout.removeAllViews();
		middleLayout.removeAllViews();
		
		// 放置元素
		topLayout.addView(investItem.getRootView());
		// Unverified arrangement drops the plan card: top invest, trade, coupon, calendar; middle
		// bank card, charge, withdraw, real-name; bottom trade password plus three placeholders,
		// again four per row.
		topLayout.addView(tradeItem.getRootView());
		topLayout.addView(couponItem.getRootView());
		topLayout.addView(calendarItem.getRootView());

		middleLayout.addView(bankCardItem.getRootView());
		middleLayout.addView(chargeItem.getRootView());
		middleLayout.addView(withdrawItem.getRootView());
		middleLayout.addView(realNameItem.getRootView());

		bottomLayout.addView(tradePwdItem.getRootView());
		
		UserCardView emptyCardView = new UserCardView(hostContext);
		emptyCardView.getIcon().setVisibility( View.GONE );
		emptyCardView.getNameText().setVisibility( View.GONE );
		bottomLayout.addView(emptyCardView.getRootView());
		
		emptyCardView = new UserCardView(hostContext);
		emptyCardView.getIcon().setVisibility( View.GONE );
		emptyCardView.getNameText().setVisibility( View.GONE );
		bottomLayout.addView(emptyCardView.getRootView());
		
		emptyCardView = new UserCardView(hostContext);
		emptyCardView.getIcon().setVisibility( View.GONE );
		emptyCardView.getNameText().setVisibility( View.GONE );
		bottomLayout.addView(emptyCardView.getRootView());
	}

	// 注册退出登录广播接收器
	private void registerLogoutReceiver() {
		// Both actions share one receiver, which tells them apart by action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylavel.action.user_center.logout");
		filter.addAction("com.sylavel.action.user_center.refresh");
		registerReceiver( userCenterReceiver, filter);
	}

	// 刷新头像
	private void refreshAvatar() {
		// Same avatar logic as updateUserHeader but without touching the name; without a session
		// user nothing is shown or changed.
		UserInfoModel model = UserSession.INSTANCE.getUserInfo();
		if (model != null) {
			String headerUrl = model.getHeaderUrl();
			// 设置头像
			if (displayOptions == null) {
				// Uses the width from the layout params rather than the measured width, so it is
				// available before the view has been laid out.
				int avatarWidth = ((LinearLayout.LayoutParams) getUserIcon()
						.getLayoutParams()).width;
				this.initImageOptions(avatarWidth);
			}
			ImageLoaderUtils.displayImage(AppConfig.getImageUrl(headerUrl),
					getUserIcon(), displayOptions, this, headerImageProcessor);
		}
	}

	private void unregisterLogoutReceiver() {
		unregisterReceiver(userCenterReceiver);
	}

	// 初始化界面属性
	private void initViews() {
		// 下拉刷新
		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.main_pull_refresh_view);
		// Called from onCreate and again from onResume after a logout or registration; each call
		// looks views up again and builds a new AccountInfoView and a new set of cards.
		pullRefreshView.setOnHeaderRefreshListener(this);
		topLayout = (LinearLayout) findViewById(R.id.user_center_layout_top);
		middleLayout = (LinearLayout) findViewById(R.id.user_center_layout_middle);
		bottomLayout = (LinearLayout) findViewById(R.id.user_center_layout_bottom);

		// 账户总览
		headerLayout = (LinearLayout) findViewById(R.id.user_header);
		headerView = new AccountInfoView(this, headerLayout);
		headerView.getToDetail().setVisibility(View.VISIBLE);
		this.createCards();

		// With no session user the verified arrangement is used as the default.
		UserInfoModel model = UserSession.INSTANCE.getUserInfo();
		if (model != null) {
			// 用户姓名
			updateUserHeader(model);
			// 账户总览
			headerView.updateView();
			// 实名认证状态
			updateRealNameStatus(model);
			
			// 应用认证状态
			this.applyAuthState( model );
		} else {
			layoutVerifiedItems();
		}

		// 为布局添加点击事件 每一个item都需要添加监听
		getRightButton().setOnClickListener(this);
		// Each header area gets this activity as listener, and onClick matches them by reference.
		headerView.getTopFrame().setOnClickListener(this);
		headerView.getJixinLayout().setOnClickListener(this);
		headerView.getYbLayout().setOnClickListener(this);
	}

	// 加载个人账户信息
	private void loadUserData() {
		UserInfoModel model = UserSession.INSTANCE.getUserInfo();
		if (model != null) {
			// An unfinished earlier task is cancelled and dropped first; an AsyncTask instance can
			// run only once, so a new one is created for every load.
			if (userInfoTask != null
					&& userInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
				userInfoTask.cancel(true);
				userInfoTask = null;
			}

			userInfoTask = new PlatformBindTask(this.handler);
			HashMap<String, String> param = new HashMap<String, String>();
			// Requests all account types for the session user; with no session user no request is
			// made.
			param.put("userId", model.getUserId());
			// 获取所有账户信息
			param.put("platType", AccountType.ACCOUNTTYPEALL
					.getCode());
			userInfoTask.execute(param);
		}
	}

	@Override
	protected void onMessage(Message message) {
		super.onMessage(message);
		Bundle data = message.getData();
		if (data != null) {
			// Messages without a data bundle are ignored; 2006 carries the account summary reply
			// and 2011 the real-name status reply.
			switch (message.what) {
			// 账户总览
			case 2006:
				if ("SUCCESS".equals(data.getString("resultCode"))) {
					// On success everything is redrawn from the session model;
					// setHasAnimated(false) resets the summary's animated flag before updateView
					// runs.
					UserInfoModel model = UserSession.INSTANCE.getUserInfo();
					if (model != null) {
						// 用户姓名
						updateUserHeader(model);
						// 账户总览
						headerView.setHasAnimated(false);
						headerView.updateView();
						// 实名认证状态
						updateRealNameStatus(model);
						// 认证状态
						applyAuthState( model );
					}
				} else {
					Toast.makeText(this,
							data.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}

				// Runs on both success and failure, but only for a pull-initiated load.
				if (refreshing) {
					pullRefreshView.resetHeader();
					refreshing = false;
				}
				break;
			// 获取实名认证状态
			case 2011:
				if (data.getString("resultCode").equals("SUCCESS")) {
					UserInfoModel model = UserSession.INSTANCE.getUserInfo();
					if (model != null) {
						// Only the real-name tip is updated here; the header and card layout stay
						// as they are.
						updateRealNameStatus(model);
					}
				}
				break;
			}
		}
	}

	// 更新实名认证状态
	private void updateRealNameStatus(UserInfoModel model) {
		// 设置实名认证
		if (CommonUtils.hasUserInfo(model)) {
			// hasUserInfo decides both the tip text and the logo visibility; the tip colour is the
			// same in both cases.
			realNameItem.getTipText().setText(
					getResources().getString(R.string.yet_autherized));
			realNameItem.getJixinLogo().setVisibility(View.VISIBLE);
		} else {
			realNameItem.getTipText().setText(
					getResources().getString(R.string.unautherized));
			realNameItem.getJixinLogo().setVisibility(View.GONE);
		}

		realNameItem.getTipText().setTextColor(
				getResources().getColor(R.color.color_2775d9));
	}

	// 更新昵称 头像
	private void updateUserHeader(UserInfoModel model) {
		// An empty user name leaves the previously shown name in place, while the avatar is always
		// re-requested.
		if (model != null) {
			String userName = model.getUserName();
			if (!CommonUtils.isEmptyString(userName)) {
				getUserNameText().setText(userName);
			}

			String headerUrl = model.getHeaderUrl();
			// 设置头像
			if (displayOptions == null) {
				int avatarWidth = ((LinearLayout.LayoutParams) getUserIcon()
						.getLayoutParams()).width;
				this.initImageOptions(avatarWidth);
			}
			ImageLoaderUtils.displayImage(AppConfig.getImageUrl(headerUrl),
					getUserIcon(), displayOptions, this, headerImageProcessor);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 计划
		if (v == planItem.getRootView()) {
			startActivity(new Intent(this, UserHplanActivity.class));
		}
		// 交易记录
		else if (v == tradeItem.getRootView()) {
			startActivity(new Intent(this, UserTradeRecordActivity.class));
		}
		// 投资记录
		else if (v == investItem.getRootView()) {
			startActivity(new Intent(this, UserInvestRecordActivityGroup.class));
		}
		// 我的优惠券
		else if (v == couponItem.getRootView()) {
			startActivity(new Intent(this, UserCouponActivity.class));
		}
		// 充值
		else if (v == chargeItem.getRootView()) {
			// Charging needs a session user: an account with an id opens charging; an account
			// without an id opens real-name auth in bind mode, prefilled with real name and ID
			// card; no account at all opens plain real-name auth.
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			if (model != null) {
				AccountInfo accountInfo = model.getAccountInfo();
				if (accountInfo != null) {
					if (!CommonUtils
							.isEmptyString(accountInfo.getAccountId())) {
						startActivity(new Intent(this, UserChargeActivity.class));
					} else {
						// 跳转绑卡 + 开户一步完成
						Intent intent = new Intent(this,
								RealNameAuthActivity.class);
						intent.putExtra("current_status",
								"status_bank_account_open"); // 当前状态
						intent.putExtra("op", "bind"); // 操作类型为绑卡
						intent.putExtra("realname",
								accountInfo.getRealName());
						intent.putExtra("idCard",
								accountInfo.getIdCard());
						startActivity(intent);
					}
				} else {
					startActivity(new Intent(this, RealNameAuthActivity.class));
				}
			}
		}
		// 实名认证
		else if (v == realNameItem.getRootView()) {
			// A null session model falls into the else branch and opens the success screen.
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			Intent intent = new Intent();
			if (model != null && !CommonUtils.hasUserInfo(model)) {
				intent.setClass(this, RealNameAuthActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, RealNameAuthSuccessActivity.class);
				startActivity(intent);
			}
		}
		// 我的银行卡
		else if (v == bankCardItem.getRootView()) {
			startActivity(new Intent(this, UserBankCardActivity.class));
		}
		// 回款日历
		else if (v == calendarItem.getRootView()) {
			startActivity(new Intent(this, PaymentCalendarActivity.class));
		}
		// 个人中心
		else if (v == getRightButton()) {
			startActivity(new Intent(this, UserPersonalInfoActivity.class));
		} else if (v == getUserLayout()) {
			startActivity(new Intent(this, UserPersonalInfoActivity.class));
		}
		else if (v == headerView.getTopFrame()) { // 点击了账户总览
			// Opens the asset detail for all account types, and only when a session user exists.
			if (UserSession.INSTANCE.getUserInfo() != null) {
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("platType",
						AccountType.ACCOUNTTYPEALL.getCode());
				intent.setClass(this, UserAssetDetailActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			}

		} else if (v == headerView.getJixinLayout()) {
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			// With an account it opens the asset detail for the JX platform type, otherwise
			// real-name auth.
			if (model != null) {
				if (model.getAccountInfo() != null) {
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putString("platType",
							AccountType.ACCOUNTTYPEJX.getCode());
					intent.setClass(this, UserAssetDetailActivity.class);
					intent.putExtras(data);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, RealNameAuthActivity.class));
				}
			}
		} else if (v == headerView.getYbLayout()) {
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			// Without a Yb account the click does nothing.
			if (model != null && model.getYbAccount() != null) {
				startActivity(new Intent(this, UserYbAccountActivity.class));
			}
		}
		// 取现
		else if (v == withdrawItem.getRootView()) {
			// Both targets are started through hostContext, which is the enclosing activity when
			// this one is embedded.
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			if (model != null) {
				// 用户已实名认证
				if (CommonUtils.hasUserInfo(model)) {
					Intent intent = new Intent();
					intent.putExtra("platType",
							AccountType.ACCOUNTTYPEJX.getCode()); // 平台类型
					intent.setClass(this, WithdrawActivity.class);
					hostContext.startActivity(intent);
				} else { // 用户未实名认证
					hostContext.startActivity(new Intent(this,
							RealNameAuthActivity.class));
				}
			}
		}
		// 设置交易密码
		else if (v == tradePwdItem.getRootView()) {
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			// The trade-password page is opened only when an account exists; otherwise real-name
			// auth opens.
			if (model != null) {
				if (model.getAccountInfo() != null) {
					// 点击设置交易密码
					openTransactionPwdPage(model.getTradePwd());
				} else {
					startActivity(new Intent(this, RealNameAuthActivity.class));
				}
			}
		}
	}
	
	// 设置交易密码
	private void openTransactionPwdPage( String pwd ) {
		// 已设置交易密码
		if( !CommonUtils.isEmptyString(pwd) ) {
			// 直接跳转到重置交易密码页面
			this.startActivity( 
					new Intent( this , UserTransactionPwdActivity.class ) );
		}
	}

	// 初始化头像处理
	private void initImageOptions(int avatarWidth) {
		// The corner radius is half the avatar width, so a square avatar becomes a circle, for
		// example width 120 gives radius 60; the default header image covers loading, an empty URI
		// and failure.
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.showImageOnLoading(getResources().getDrawable(R.drawable.default_user_header))
					.showImageForEmptyUri(getResources().getDrawable(R.drawable.default_user_header))
					.showImageOnFail(getResources().getDrawable(R.drawable.default_user_header))
					.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(avatarWidth / 2))
					.build();
		}
		if (headerImageProcessor == null) {
			headerImageProcessor = new FadeInImageListener();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 刷新
		if (requestCode == 0) {
			// Request code 0 is used only for the real-name screen started from onResume; its
			// return forces a refresh whatever the result code.
			pullRefreshView.forceRefresh();
		}
	}

	@Override
	public void onRefresh(PullToRefreshScrollView scrollView) {
		// The flag is set before loading so the reply or error handler resets the pull header.
		refreshing = true;
		loadUserData();
	}

	// 同步访问错误
	@Override
	protected void onAsyncIoError(int success) {
		super.onAsyncFailure(success);
		// Resets the pull header only for a pull-initiated load, then shows the I/O error tip.
		if (refreshing) {
			pullRefreshView.resetHeader();
			refreshing = false;
		}
		Toast.makeText(this, R.string.tip_connect_io_exception_no_click,
				Toast.LENGTH_SHORT).show();
	}

	// 访问超时
	@Override
	protected void onAsyncFailure(int failure) {
		super.onAsyncFailure(failure);
		// Same header reset as the I/O path, followed by the timeout tip.
		if (refreshing) {
			pullRefreshView.resetHeader();
			refreshing = false;
		}
		Toast.makeText(this, R.string.tip_connect_out_of_time_no_click,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * On logout it only sets a flag and leaves the rebuild to onResume; on refresh it forces a
	 * pull refresh straight away.
	 */
	class UserCenterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.sylavel.action.user_center.logout".equals(intent.getAction())) {
				// 退出成功
				UserCenterMainActivity.this.logoutPending = true;
			} else if ("com.sylavel.action.user_center.refresh".equals(intent
					.getAction())) {
				UserCenterMainActivity.this.pullRefreshView.forceRefresh();
			}
		}
	}
}
