/*
 * Lets a signed-in user invest in one loan project, which arrives as the "data" intent extra.
 * bindProject fills the rate, horizon and remaining-money views. A text watcher recomputes
 * projected earnings as the amount is typed. A click on the bid button runs validateBid and then
 * submitBid, and the reply is handled in the 3003 branch of onMessage. Login (request 1), the
 * payment web page (3), the charge screen (4), the coupon picker (10) and the gesture check (12)
 * all report back to onActivityResult. The static SylavelApplication.gestureLockChecked flag and
 * pendingAction decide which screen to open once the gesture check returns.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.Coupon;
import com.sylavel.p2p.model.LoanDetail;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.AmountSubmitTask;
import com.sylavel.p2p.task.PlatformBindTask;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Implements DialogCallback itself only so it can serve as the listener of tradePwdDialog; every
 * other dialog uses its own inner listener class.
 */
public class LoanInvestActivity extends BasicActivity implements DialogCallback {
	private EditText amountEditText;
	private Button bidButton;
	private TextView rateView;
	private TextView horizonView;
	private TextView remainMoneyView;
	private TextView repaymentTypeView;

	/**
	 * The project and its limits stay null until bindProject runs, so without a "data" extra
	 * fillAllInvest returns at its first check.
	 */
	private LoanDetail project;
	private String projectId;
	private String totalAmount;
	private int minAmount;
	private int stepAmount;
	/**
	 * Set only by refreshCoupon, for a signed-in user, and by the 3003-independent 2006 branch of
	 * onMessage; it stays null while logged out, which makes fillAllInvest do nothing.
	 */
	private BigDecimal availableAmount;
	private BigDecimal minAmountValue;
	private BigDecimal maxAmountValue;
	private BigDecimal stepAmountValue;
	private TextView prospectiveEarningsView;
	private TextView rechargeButton;
	private TextView allInvestButton;
	/**
	 * Kept so that submitBid can cancel an earlier task that has not finished before it starts a
	 * new one; accountTypeTask below is handled the same way by loadAccountTypes.
	 */
	private AmountSubmitTask bidTask;
	private PlatformBindTask accountTypeTask;
	/**
	 * realNameDialog, transferDialog, successDialog and tradePwdDialog are created on first use
	 * and then reused; balanceDialog is rebuilt every time it is shown.
	 */
	private TipDialog realNameDialog;
	private TipDialog transferDialog;
	private TipDialog balanceDialog;
	private TipDialog successDialog;
	private TextView titleView;
	private TableLayout detailTable;
	private TextView proEarningsView;
	private final int mode = 0;
	private Coupon coupon;
	private TextView couponView;
	private RelativeLayout couponLayout;
	private ImageButton deleteCouponButton;
	private TextView couponNameView;
	private TextView limitConditionView;
	private TextView deadlineView;
	private TextView couponMoneyView;
	private TextView availableMoneyView;
	private TipDialog tradePwdDialog;

	/**
	 * Read when request 12 returns: 0 reopens the coupon picker, 1 opens the charge screen, and
	 * any other value, including the starting 2, opens nothing.
	 */
	private int pendingAction=2;

	/** True while the login screen opened by validateBid (request 1) is showing. */
	private boolean bidAfterLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_invest_activity_layout);
		setTitleMode(2);
		setTitleRes(R.string.invest_title_info);
		// bindViews must run first, because bindProject writes into the views it looks up.
		bindViews();
		readProjectAndCheckGesture();
	}

	private void readProjectAndCheckGesture() {
		// When the extra is missing nothing is bound and no click listeners are attached, since
		// bindProject is the only place that registers them for the bid, recharge and fill-all
		// controls.
		project = (LoanDetail) getIntent().getSerializableExtra("data");
		projectId = getIntent().getStringExtra("projectId");

		if (project != null) {
			bindProject();
		}

		// The flag is set to true whether or not the check ran, so later clicks on recharge or
		// coupon go straight to their screens.
		if (!SylavelApplication.gestureLockChecked) {
			CommonUtils.checkGestureLock(this);
		}
		SylavelApplication.gestureLockChecked = true;
	}
	private void bindProject() {
		totalAmount = project.getRemainMoney();
		// The remaining money must be a numeric string; otherwise the BigDecimal constructor
		// throws NumberFormatException.
		maxAmountValue = new BigDecimal(totalAmount);
		minAmount = project.getMinInvestAmount();
		minAmountValue = new BigDecimal(minAmount);
		stepAmount = project.getIncreaseAmount();
		stepAmountValue = new BigDecimal(stepAmount);

		titleView.setText(emptyIfNull(project.getTitle()
				+ emptyIfNull(project.getTitleSuffix())));
        // The per-ten-thousand income is shown only while the field is empty; once an amount is
        // typed, AmountTextWatcher replaces it with the computed figure.
        if(CommonUtils.isEmptyString(amountEditText.getText().toString())){
            prospectiveEarningsView.setText(project.getTenThousandIncome());
        }
		String rateOfYear = project.getRateOfYear();
		// A comma marks a base rate plus a bonus rate: "8,2" is rendered by buildRateSpan as
		// "8+2%", and a plain "8" becomes "8%".
		if(rateOfYear.contains(",")) {
			rateView.setText(buildRateSpan(rateOfYear));
		} else {
			rateView.setText(rateOfYear + "%");
		}
		remainMoneyView
				.setText(CommonUtils.formatMoneyTwoDecimals(totalAmount)
						+ "元");
		repaymentTypeView.setText(project.getRepaymentType());
		amountEditText.setHint("起投金额：" + minAmount + "元\t" + stepAmount
				+ "元递增\t");

		// Period type 0 is shown with fixed strings for the horizon, the income type, the
		// repayment and the earnings label. Every other type splits the horizon on commas and
		// joins the first two pieces, so the horizon needs at least two parts.
		if(project.getPeriodType() == 0) {
			horizonView.setText(R.string.invest_due_on_demand);
			((TextView)detailTable.findViewById(R.id.tv_countIncomeType)).setText(R.string.invest_count_income_type);
			repaymentTypeView.setText(R.string.invest_tAddOne);
			proEarningsView.setText(R.string.invest_thousandsDayIncome);
		} else {
			String investmentHorizon = project.getInvestmentHorizon();
			String[] investmentHorizonStr=investmentHorizon.split(",");
			horizonView.setText(investmentHorizonStr[0] + investmentHorizonStr[1]);
		}
		// Listeners are attached only here, so they exist only when a project was supplied.
		bidButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		allInvestButton.setOnClickListener(this);
		amountEditText.addTextChangedListener(new AmountTextWatcher());
		availableMoneyView.setOnClickListener(this);

		refreshCoupon();
	}

	private void bindViews() {
		amountEditText = (EditText) findViewById(R.id.etBidAmount);
		bidButton = (Button) findViewById(R.id.btnBid);
		rateView = (TextView) findViewById(R.id.invest_rateOfYear);
		horizonView = (TextView) findViewById(R.id.invest_investmentHorizon);
		remainMoneyView = (TextView) findViewById(R.id.invest_remainMoney);
		repaymentTypeView = (TextView) findViewById(R.id.invest_repaymentType);
		rechargeButton = (TextView) findViewById(R.id.invest_rechargeButtom);
		allInvestButton = (TextView) findViewById(R.id.invest_allInvest);
		prospectiveEarningsView = (TextView) findViewById(R.id.invest_prospective_earnings);
		titleView = (TextView) findViewById(R.id.title_info);
		detailTable = (TableLayout) findViewById(R.id.loan_invest_detail);
		proEarningsView = (TextView) findViewById(R.id.invest_pro_earnings);
		availableMoneyView = (TextView) findViewById(R.id.invest_avaliable_money);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadAccountTypes();
	}

	/**
	 * A ViewStub can be inflated only once; after that, findViewById for the stub id returns null.
	 * The couponView == null check therefore keeps this setup to the first call made while signed
	 * in. Later calls, from onMessage or from the login result, do nothing.
	 */
	private void refreshCoupon() {
		UserInfoModel user = UserSession.INSTANCE.getUserInfo();
		// 已登录且优惠券区域尚未初始化
		if ((user != null) && (!CommonUtils.isEmptyString(user.getUserId()))
				&& (couponView == null)) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.viewStubCoupon);
			viewStub.setVisibility(View.VISIBLE);
			couponView = (TextView) findViewById(R.id.tvCoupon);
			couponLayout = (RelativeLayout) findViewById(R.id.layoutCoupon);
			deleteCouponButton = (ImageButton) findViewById(R.id.btnDeleteCoupon);
			couponNameView = (TextView) findViewById(R.id.tvCouponName);
			couponNameView.setSingleLine(true);
			couponNameView.setEllipsize(TextUtils.TruncateAt.END);
			limitConditionView = (TextView) findViewById(R.id.tvLimitCondition);
			deadlineView = (TextView) findViewById(R.id.tvDeadline);
			couponMoneyView = (TextView) findViewById(R.id.tvMoney);

			// A missing account or an empty balance falls back to "0", which shows "0元" and makes
			// availableAmount zero.
			String sumMoney = "0";
			if ((user.getAccount() != null)
					&& (!TextUtils.isEmpty(user.getAccount().getBalance()))) {
				sumMoney = user.getAccount().getBalance();
			}
			availableMoneyView.setText(sumMoney+"元");
			availableMoneyView.setTextColor(getResources().getColor(R.color.greyC4));
				availableAmount = new BigDecimal(sumMoney);

			couponView.setOnClickListener(this);
			couponLayout.setOnClickListener(this);
			deleteCouponButton.setOnClickListener(this);
			updateCouponView();
		}
	}

	/**
	 * Switches between the "select coupon" prompt and the detail layout for the chosen coupon. It
	 * relies on refreshCoupon having inflated these views first.
	 */
	private void updateCouponView() {
		if (coupon == null) {
			couponView.setVisibility(View.VISIBLE);
			couponView.setText(R.string.click_select_coupon);
			couponLayout.setVisibility(View.GONE);
		} else {
			couponView.setVisibility(View.GONE);
			couponLayout.setVisibility(View.VISIBLE);

			couponNameView.setText(coupon.getName());
			String limitCondition = coupon.getLimitCondition();
			// The limit-condition row is hidden rather than left blank when the coupon has no
			// condition.
			if (CommonUtils.isEmptyString(limitCondition)) {
				limitConditionView.setVisibility(View.GONE);
			} else {
				limitConditionView.setVisibility(View.VISIBLE);
				limitConditionView.setText(limitCondition);
			}
			String deadline = getString(R.string.deadline_format,
					coupon.getDeadline());

			deadlineView.setText(deadline);
			couponMoneyView.setText(coupon.getMoney());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 可用金额
		case R.id.invest_avaliable_money:
			UserInfoModel user = UserSession.INSTANCE.getUserInfo();
			if ((user == null) || (CommonUtils.isEmptyString(user.getUserId()))) {
				ActivityNavigator.openScreen(this, 4, null, 1);
			}
			break;
		// 充值
		case R.id.invest_rechargeButtom:
			UserInfoModel userInfoModel = UserSession.INSTANCE.getUserInfo();
			if ((userInfoModel == null)
					|| (CommonUtils.isEmptyString(userInfoModel.getUserId()))) {
				ActivityNavigator.openScreen(this, 4, null, 1);
			} else {
				// If the gesture lock has not been checked yet, the check runs and pendingAction 1
				// asks the request-12 branch to open the charge screen afterwards.
				if (!SylavelApplication.gestureLockChecked) {
					CommonUtils.checkGestureLock(this);
					SylavelApplication.gestureLockChecked = true;
					pendingAction = 1;
				} else {
					startActivity(new Intent(this, UserChargeActivity.class));
				}

			}
			break;
		case R.id.invest_allInvest:
			fillAllInvest();
			break;
		case R.id.btnBid:
			// The statistics event is logged only after validation passes and submitBid has
			// started.
			if (validateBid(this)) {
				submitBid();
				CommonUtils.logStatisticEvent(this,
						R.string.bid_project_rightnow);
			}
			break;
		case R.id.tvCoupon:
		case R.id.layoutCoupon:
			// Uses the same gesture gate as recharge, with pendingAction 0 so that the request-12
			// branch opens the coupon picker.
			if (!SylavelApplication.gestureLockChecked) {
				CommonUtils.checkGestureLock(this);
				SylavelApplication.gestureLockChecked = true;
				pendingAction=0;
			} else {
				Intent intent = new Intent();
				intent.setClass(this, UserCouponActivity.class);
				intent.putExtra("isSelectCoupon", true);
				intent.putExtra("projectId", projectId);
				startActivityForResult(intent, 10);
			}

			break;
		case R.id.btnDeleteCoupon:
			// Clearing the coupon means the next submitBid sends a null couponId.
			coupon = null;
			updateCouponView();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the largest amount the user may bid and puts it in the field. If the balance is at or
	 * above the remaining money, the remaining money is used, truncated to whole units: a balance
	 * of 8000 against 5000.50 remaining gives "5000". If the balance lies between the minimum and
	 * the remaining money, it is rounded down to a multiple of the step: 1234.56 with step 100
	 * gives 1200. A balance below the minimum clears the field and shows a toast.
	 */
	private void fillAllInvest() {
		if (availableAmount == null || maxAmountValue == null
				|| minAmountValue == null || stepAmountValue == null)
			return;

		String betAmount = "";
		if (availableAmount.compareTo(maxAmountValue) == 1
				|| availableAmount.compareTo(maxAmountValue) == 0) {
			betAmount = maxAmountValue.setScale(0, RoundingMode.DOWN).toString();

		} else if (availableAmount.compareTo(maxAmountValue) == -1
				&& (availableAmount.compareTo(minAmountValue) == 1
				|| availableAmount.compareTo(minAmountValue) == 0)) {
			// The division uses scale 0 with DOWN, so it yields the whole number of steps. A step
			// of zero would make divide throw ArithmeticException.
			betAmount = availableAmount.divide(stepAmountValue, 0, RoundingMode.DOWN)
					.multiply(stepAmountValue)
					.setScale(0, RoundingMode.DOWN)
					.toString();

		} else if (availableAmount.compareTo(minAmountValue) == -1) {
			betAmount = "";
			Toast.makeText(this, getResources().getString(R.string.invest_dialog_text), Toast.LENGTH_SHORT).show();
		}

		// setText fires AmountTextWatcher, so the projected earnings update for the filled amount;
		// the cursor is then moved to the end.
		amountEditText.setText(betAmount);
		amountEditText.setSelection(betAmount.length());
	}

	private void submitBid() {
		String betAmount = amountEditText.getText().toString();
		// An empty field sends nothing. The progress dialog shown here is closed by the 3003
		// branch of onMessage or by onAsyncIoError or onAsyncFailure.
		if (!CommonUtils.isEmptyString(betAmount)) {
			showProgressDialog(this, null,
					getString(R.string.tip_connect_loading), true);
			BigDecimal amount = new BigDecimal(betAmount);
			String couponId = null;
			if (coupon != null) {
				couponId = coupon.getId();
			}
			if ((bidTask != null)
					&& (bidTask.getStatus() != AsyncTask.Status.FINISHED)) {
				bidTask.cancel(true);
				bidTask = null;
			}
			bidTask = new AmountSubmitTask(projectId, couponId, handler);
			bidTask.execute(amount);
		}
	}

	/**
	 * Turns anything CommonUtils.isEmptyString rejects into "" so it can be concatenated safely.
	 */
	private String emptyIfNull(String text) {
		if (CommonUtils.isEmptyString(text)) {
			text = "";
		}
		return text;
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle params = msg.getData();
		if (params == null)
			return;
		switch (msg.what) {
		// Re-runs refreshCoupon so the coupon area appears if the user has just signed in. On
		// SUCCESS it replaces the shown available money. If that value does not parse, the label
		// still changes but availableAmount keeps its old value.
		case 2006:
			refreshCoupon();
			String resultCode = params.getString("resultCode");
			if ("SUCCESS".equals(resultCode)) {
				UserInfoModel user = UserSession.INSTANCE
						.getUserInfo();
				if ((user != null)
						&& (!CommonUtils.isEmptyString(user.getUserId()))
				) {
					availableMoneyView.setText(user.getAvailableMoney()+"元");
					try {
						availableAmount = new BigDecimal(String.valueOf(user.getAvailableMoney()));
					} catch (NumberFormatException e) {
						// Keeps the previous value when the balance is not a number.
					}
				}

			}
			break;

		case 3003:
			dismissProgressDialog();
			Bundle data = params;
			final String code = data.getString("resultCode");
			String result = data.getString("resultMsg");
			// SUCCESS with a non-empty "result" opens WebViewActivity with request 3 to finish
			// payment; SUCCESS with an empty result does nothing further.
			if ("SUCCESS".equals(code)) {
				hideKeyboard();

				String htmlData = data.getString("result");
				if (!CommonUtils.isEmptyString(htmlData)) {
					Intent intent = new Intent();
					intent.setClass(LoanInvestActivity.this,
							WebViewActivity.class);
					intent.putExtra("titleName", "投资");
					intent.putExtra("htmlData", htmlData);
					intent.putExtra("platType", "1");
					intent.putExtra("flag", false);
					startActivityForResult(intent, 3);
				}
			} else if ("BALANCE_NOT_ENOUGH".equals(code)) {
				// balanceDialog is rebuilt each time, so ChargeDialogListener and
				// BalanceDialogListener, which share this field, always dismiss the dialog
				// currently showing.
				balanceDialog = null;
				balanceDialog = new TipDialog(LoanInvestActivity.this);
				balanceDialog.show(12);
				balanceDialog.setListener(new ChargeDialogListener());
				balanceDialog.getContentView().setText(
						data.getString("resultMsg"));
			} else if ("TRANSFER".equals(code)) {
				if (transferDialog == null) {
					transferDialog = new TipDialog(LoanInvestActivity.this);
				}
				transferDialog.show(15);
				transferDialog.getContentView().setText(
						data.getString("resultMsg"));
				transferDialog.setListener(new TransferDialogListener());
			} else if ("NO_TRADE_PWD".equals(code)) {
				// The trade-password dialog uses the activity as its listener, so the activity's
				// own onItemAction dismisses it.
				if (tradePwdDialog==null){
					tradePwdDialog = new TipDialog(LoanInvestActivity.this);
					tradePwdDialog.setListener(this);
				}
				tradePwdDialog.setContent(result);
				tradePwdDialog.show(17);
			} else {
				// Any other code shows a generic dialog with the server's message; its buttons
				// only dismiss it.
				balanceDialog = null;
				balanceDialog = new TipDialog(LoanInvestActivity.this);
				balanceDialog.show(9);
				balanceDialog.setListener(new BalanceDialogListener());
				balanceDialog.getContentView().setText(
						data.getString("resultMsg"));
			}
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the window's soft input mode is not already the hidden
		// state and some view has focus, so that it is closed before the payment page opens.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Checks, in this order: sign-in, real-name info, an empty amount, below the minimum, above
	 * the remaining money. Both bounds are inclusive: with minimum 100 and remaining 5000, "50"
	 * and "6000" are rejected while "100" and "5000" pass. Multiples of the step are not checked.
	 */
	private boolean validateBid(Context context) {
		boolean bValid = false;
		UserInfoModel user = UserSession.INSTANCE.getUserInfo();
		if ((user == null) || (CommonUtils.isEmptyString(user.getUserId()))) {
			// Remembers that this login came from a bid, so the request-1 branch can validate
			// again and submit once sign-in succeeds.
			bidAfterLogin = true;
			ActivityNavigator.openScreen(this, 4, null, 1);
		} else {

			if (!CommonUtils.hasUserInfo(user)) {
				if (realNameDialog == null) {
					realNameDialog = new TipDialog(
							LoanInvestActivity.this);
					realNameDialog
							.setListener(new RealNameDialogListener());
				}
				realNameDialog.show(7);
				return bValid;
			}

			String betAmount = amountEditText.getText().toString();
			if (CommonUtils.isEmptyString(betAmount)) {
				Toast.makeText(context, R.string.tip_amount_empty,
						Toast.LENGTH_SHORT).show();
				return bValid;
			}

			BigDecimal amount = new BigDecimal(betAmount);
			if (amount.compareTo(minAmountValue) == -1) {
				Toast.makeText(context, R.string.tip_amount_less_min,
						Toast.LENGTH_SHORT).show();
				return bValid;
			}
			if (amount.compareTo(maxAmountValue) == 1) {
				Toast.makeText(context, R.string.tip_amount_more_max,
						Toast.LENGTH_SHORT).show();
				return bValid;
			}

			bValid = true;
		}
		return bValid;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onAsyncIoError(int requestType) {
		super.onAsyncIoError(requestType);
		// Both async error paths close the progress dialog; only the toast text differs, one for
		// an I/O error and one for a timeout.
		dismissProgressDialog();
		Toast.makeText(this, R.string.tip_connect_io_exception,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int requestType) {
		super.onAsyncFailure(requestType);
		dismissProgressDialog();
		Toast.makeText(this, R.string.tip_connect_out_of_time,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// Request 4 is the charge screen opened from ChargeDialogListener; a successful charge
			// closes the low-balance dialog that is still showing.
			if (RESULT_OK == resultCode) {
				balanceDialog.dismiss();
			}
			break;
		case 5:
			break;
		case 10:
			if (resultCode == RESULT_OK) {
				// A picker result without a "data" extra clears the selected coupon.
				Serializable serializable = data.getSerializableExtra("data");
				if (serializable != null)
					coupon = (Coupon) serializable;
				else
					coupon = null;
				updateCouponView();
			}
			break;
		case 3:
			if (RESULT_OK == resultCode) {
				// After a successful payment page, the user-center refresh broadcast is sent and
				// the success dialog is shown; its listener then moves on to the main tab.
				sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
				if (successDialog == null) {
					successDialog = new TipDialog(
							LoanInvestActivity.this);
				}
				successDialog.show(10);
				successDialog.setListener(new SuccessDialogListener());
			}
			break;

		case 12:
			// If the gesture check succeeded, the action saved in pendingAction is resumed;
			// otherwise this screen returns RESULT_OK and closes.
			if (GestureUnlockActivity.gestureUnlocked) {
				if(pendingAction==0) {
					Intent intent = new Intent();
					intent.setClass(this, UserCouponActivity.class);
					intent.putExtra("isSelectCoupon", true);
					startActivityForResult(intent, 10);
				}else if(pendingAction==1){
					startActivity(new Intent(this, UserChargeActivity.class));
				}
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		// The login screen came back. On success, the coupon area is set up and, if the login was
		// opened from validateBid, the bid is checked and sent without asking again.
		case 1:
			// The flag is cleared before the result code is checked, so a cancelled login does not
			// carry an automatic bid over to a later login.
			boolean bid = bidAfterLogin;
			bidAfterLogin = false;
			if(RESULT_OK == resultCode){
				refreshCoupon();
				if (bid && validateBid(this)) {
					submitBid();
				}
			}
		}
	}

	protected class AmountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text restores the default earnings and label for the period type. Otherwise,
			// an amount above the remaining money is replaced by the remaining money truncated to
			// whole units. That setText runs this watcher again with the capped value before this
			// call goes on to read the text.
			String text = amountEditText.getText().toString();
			if (CommonUtils.isEmptyString(text)) {
				prospectiveEarningsView.setText("" + project.getTenThousandIncome());
				if(project.getPeriodType() == 0) {
					proEarningsView.setText(R.string.invest_thousandsDayIncome);
				} else {
					proEarningsView.setText(R.string.invest_thousandsIncome);
				}
			} else {
				if (Double.parseDouble(amountEditText.getText().toString()) > Double
						.parseDouble(totalAmount)) {
					amountEditText.setText(maxAmountValue.setScale(0, RoundingMode.DOWN)
							.toString());
				}
				prospectiveEarningsView.setText(computeEarnings(amountEditText
						.getText().toString(), project.getTenThousandIncome()));
				if(project.getPeriodType() == 0) {
					proEarningsView.setText(R.string.invest_pro_day_income);
				} else {
					proEarningsView.setText(R.string.invest_predictIncome);
				}
			}
		}

	}

	/**
	 * Projected earnings are the amount divided by 10000, multiplied by the per-ten-thousand
	 * income and rounded half-up to two places: 123 at 85.3 gives 0.0123 × 85.3 = 1.04919, shown
	 * as "1.05". Dividing by 10000 always ends in a finite decimal, so the divide without a scale
	 * does not throw.
	 */
	private String computeEarnings(String amount, String proEarnings) {
		BigDecimal amountV = new BigDecimal(amount);
		BigDecimal unit = new BigDecimal(10000);
		BigDecimal earningsV = new BigDecimal(proEarnings);
		return amountV.divide(unit).multiply(earningsV)
				.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * "8,2" becomes "8+2%". The range from the end of the base rate to the end of the string,
	 * "+2%", is passed to CommonUtils.buildColorSpan with white colour and 12dp size. The input
	 * needs at least two comma-separated parts.
	 */
	private Spannable buildRateSpan(String rate) {
		String[] rates = rate.split(",");
		String rateStr = rates[0] + "+" + rates[1] + "%";
		return CommonUtils.buildColorSpan(rateStr, getResources().getColor(R.color.white_color), CommonUtils.dpToPx(this, 12.0F), rates[0].length(), rateStr.length());
	}

	private class RealNameDialogListener implements DialogCallback {
		@Override
		public void onItemAction(Dialog dialog, View v, int position) {
			// Any button closes the dialog; only position 1 opens real-name authentication.
			realNameDialog.dismiss();
			if (position == 1) {
				startActivity(new Intent(LoanInvestActivity.this,
						RealNameAuthActivity.class));
			}
		}

		@Override
		public void onCancel() {

		}
	}

	private class TransferDialogListener implements DialogCallback {
		@Override
		public void onItemAction(Dialog dialog, View v, int position) {
			transferDialog.dismiss();
			if(position == 1){
				Intent intent = new Intent(LoanInvestActivity.this,
						UserDirectTransferActivity.class);
				// Uses request 5, which onActivityResult accepts and ignores.
				LoanInvestActivity.this.startActivityForResult(intent, 5);
			}
		}

		@Override
		public void onCancel() {

		}
	}

	private class ChargeDialogListener implements DialogCallback {
		private int cancelIndex = 0;
		private int confirmIndex = 1;

		/**
		 * Position 0 closes the dialog. Position 1 goes to login, to the gesture check or to the
		 * charge screen with request 4, the same gate that the recharge button uses.
		 */
		@Override
		public void onItemAction(Dialog dialog, View v, int position) {
			if (cancelIndex == position) {
				balanceDialog.dismiss();
			} else if (confirmIndex == position) {
				UserInfoModel userInfoModel = UserSession.INSTANCE
						.getUserInfo();
				if ((userInfoModel == null)
						|| (CommonUtils.isEmptyString(userInfoModel.getUserId()))) {
					ActivityNavigator.openScreen(LoanInvestActivity.this, 4, null, 1);
				} else {
					if (!SylavelApplication.gestureLockChecked) {
						CommonUtils.checkGestureLock(LoanInvestActivity.this);
						SylavelApplication.gestureLockChecked = true;
						pendingAction = 1;
					} else {
						startActivityForResult(new Intent(LoanInvestActivity.this,
								UserChargeActivity.class), 4);
					}
				}
			}
		}

		@Override
		public void onCancel() {

		}
	}

	private class BalanceDialogListener implements DialogCallback {
		@Override
		public void onItemAction(Dialog dialog, View v, int position) {
			balanceDialog.dismiss();
		}

		@Override
		public void onCancel() {

		}
	}

	private class SuccessDialogListener implements DialogCallback {
		@Override
		public void onItemAction(Dialog dialog, View v, int position) {
			successDialog.dismiss();

			Intent intent = new Intent(LoanInvestActivity.this,
					MainTabActivity.class);
			// The PushMessage is packed as "push_result" inside a bundle under "PushReceiver" for
			// MainTabActivity; this screen then finishes so that back does not return to it.
			Bundle bundle = new Bundle();
			PushMessage pushMessage = new PushMessage();
			pushMessage.setType(2);
			pushMessage.setSubType(7);
			bundle.putSerializable("push_result", pushMessage);
			intent.putExtra("PushReceiver", bundle);
			startActivity(intent);
			finish();
		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Runs on every onRestart. It cancels an unfinished earlier request, then asks
	 * PlatformBindTask for the user's bindings across all account types (ACCOUNTTYPEALL).
	 */
	private void loadAccountTypes() {
		UserInfoModel user = UserSession.INSTANCE.getUserInfo();
		if (user != null) {
			if ((accountTypeTask != null)
					&& (accountTypeTask.getStatus() != AsyncTask.Status.FINISHED)) {
				accountTypeTask.cancel(true);
				accountTypeTask = null;
			}
			accountTypeTask = new PlatformBindTask(handler);
			HashMap<String, String> params = new HashMap<>();
			params.put("userId", user.getUserId());
			params.put("platType", AccountType.ACCOUNTTYPEALL.getValue());
			accountTypeTask.execute(params);
		}
	}

	@Override
	public void onItemAction(Dialog dialog, View v, int position) {
		// Reached only from tradePwdDialog; every button simply dismisses it.
		tradePwdDialog.dismiss();
	}

	@Override
	public void onCancel() {

	}
}
