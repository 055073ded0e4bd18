/*
 * Shows the user's bound bank card for one of two platform types ("1" or "2"), lets the user bind
 * or unbind a card, and lists hint text that names the supported banks. onCreate reads the
 * platform type, builds the card view and the network-error footer, then starts a query task. Task
 * replies arrive in onMessage under codes 3005, 3007 and 4010. Replies 3005 and 4010 go through
 * parseBankCard, which fills the shared fields bankCards, cardNo and bankCardId;
 * updateBankCardView then redraws. A bind for type "2" opens a web view under request code 3, and
 * onActivityResult applies its returned card data. The pendingRealNameAuth flag decides whether
 * confirming the prompt dialog opens the real-name page.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.bankcard.BankCardItem;
import com.sylavel.p2p.model.BankCard;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.AccountInfoTask;
import com.sylavel.p2p.task.RealNameTask;
import com.sylavel.p2p.task.UpdateWithSessionTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.TipDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银行卡页面
 */
public class UserBankCardActivity extends BasicActivity implements BankCardItem.OnCardActionListener,
		DialogCallback {
	
	/**
	 * 平台类型
	 */
	private String platType;
	
	/**
	 * The two platform codes; onClick and onAction also compare platType with the literals "1" and
	 * "2", so those checks must stay in step with these values.
	 */
	private final String jxPlatType = "1", ybPlatType = "2";
	/**
	 * 显示银行卡信息
	 */
	private BankCardItem bankCardView;

	private FrameLayout bankInfoContainer;

	private Button bankCardButton;

	private LinearLayout bankCardButtonLayout;
	private ImageView noBankIcon;

	/**
	 * Sent as the card id in the unbind request; parseBankCard sets it and clearBankCardInfo
	 * resets it to "".
	 */
	private String bankCardId;

	/**
	 * 存储银行卡数据
	 */
	private ArrayList<BankCard> bankCards;

	/**
	 * Task references are kept so an unfinished query or unbind can be cancelled before a new one
	 * starts, and so onCancel can stop bind and unbind.
	 */
	private UpdateWithSessionTask queryTask;
	private AccountInfoTask bindTask;
	private RealNameTask unbindTask;

	/**
	 * An empty cardNo makes updateBankCardView show the no-card layout, unless the platform is "1"
	 * and the user info is complete.
	 */
	private String cardNo;
	/**
	 * 即信用户id
	 */
	private String jxAccountId;

	/**
	 * 提示弹出框
	 */
	private TipDialog promptDialog;
	/**
	 * 弹出框确认后是否进行实名认证标记
	 */
	private boolean pendingRealNameAuth = false;

	private TextView hintText;
	/**
	 * 网络异常
	 */
	private ListFootView networkErrorView;
	/**
	 * 默认显示的View
	 */
	private FrameLayout defaultShowContainer;

	/**
	 * readPlatType must run before initViews, which picks the card item by platform; initViews
	 * must run before queryBankCard, which uses networkErrorView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_my_bankcard_layout_activity);
		setTitleMode(2);
		setTitleRes(R.string.my_bankcard);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(this);
		readPlatType();
		initViews();
		queryBankCard();
	}

	/**
	 * A missing or empty "platType" extra falls back to "1".
	 */
	private void readPlatType() {
		platType = getIntent().getStringExtra("platType");
		if (CommonUtils.isEmptyString(platType)) {
			platType = jxPlatType;
		}
	}

	private void initViews() {

		if (jxPlatType.equals(platType)) {
			bankCardView = new BankCardItem(this,
					"statusJXbankCard");
		} else if (ybPlatType.equals(platType)) {
			bankCardView = new BankCardItem(this,
					"statusYBbankCard");
		}
		bankCardView.setOnCardActionListener(this);
		bankInfoContainer = (FrameLayout) findViewById(R.id.fl_bank_info);
		bankInfoContainer.addView(bankCardView.getItemView());
		bankCardButton = (Button) findViewById(R.id.btn_bankcard);
		bankCardButtonLayout = (LinearLayout) findViewById(R.id.btn_bankcard_ll);
		noBankIcon = (ImageView) findViewById(R.id.iv_no_bank_icon);
		bankCardButton.setOnClickListener(this);

		hintText = (TextView) findViewById(R.id.tv_hint);

		// The network-error footer goes into the default container; queries reset it with state 0,
		// and the error handlers set 8 only when no cards are loaded.
		networkErrorView = new ListFootView(this);
		networkErrorView.getBtnNetworkAfresh().setOnClickListener(this);
		defaultShowContainer = (FrameLayout) findViewById(R.id.defalut_show);
		defaultShowContainer.addView(networkErrorView);
	}

	/**
	 * 显示说明文字
	 */
	private void updateHintText() {
		// Joins the bank names with "、", e.g. [A, B, C] gives "A、B、C"; a null or empty list gives
		// "".
		List<String> banks = UserSession.INSTANCE.getUserInfo().getBankNames();

		StringBuffer sb = new StringBuffer();
		if (banks != null && banks.size() > 0) {
			for (int i = 0; i < banks.size(); i++) {
				sb.append(banks.get(i));
				if (i < banks.size() - 1) {
					sb.append("、");
				}
			}
		}
		String bankNames = sb.toString();
		String[] texts = getResources().getStringArray(
				R.array.my_bankcard_hint_list);
		StringBuffer ss = new StringBuffer();
		// Each hint string is followed by a blank line; a string containing "{0}" is dropped when
		// there are no bank names, and otherwise gets the joined names in place of the
		// placeholder.
		for (int i = 0; i < texts.length; i++) {
			if (texts[i].contains("{0}")) {
				if (bankNames == null || bankNames.length() <= 0) {
					continue;
				}
				texts[i] = texts[i].replace("{0}", bankNames);
			}
			ss.append(texts[i]).append("\n\n");
		}

		String sss = ss.toString();

		// Fixed offsets: characters 0 to 7 get the highlight colour and 9 to the end get grey,
		// with character 8 left unstyled; changing the first hint string changes what gets
		// highlighted.
		SpannableStringBuilder span = new SpannableStringBuilder(sss);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.color_f84e1a)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.color_999999)), 9, sss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintText.setText(span);

	}

	/**
	 * 更新银行卡视图
	 */
	private void updateBankCardView(BankCard bankCard) {

		// Example: platform "1", no card, complete user info skips the no-card layout and keeps
		// the card container visible. Platform "2" with no card shows its own icon and hides the
		// button text.
		if (CommonUtils.isEmptyString(cardNo)
				&& !(jxPlatType.equals(platType) && isUserInfoComplete())) {
			bankCardButtonLayout.setVisibility(View.VISIBLE);
			noBankIcon.setVisibility(View.VISIBLE);
			if (ybPlatType.equals(platType)) {
				noBankIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.user_unbankcard_yb));

				findViewById(R.id.btn_bankcard_tv).setVisibility(View.GONE);
			} else {
				noBankIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.user_unbankcard));

				findViewById(R.id.btn_bankcard_tv).setVisibility(View.VISIBLE);
			}
			bankInfoContainer.setVisibility(View.GONE);
		} else {
			bankCardButtonLayout.setVisibility(View.GONE);
			noBankIcon.setVisibility(View.GONE);
			bankInfoContainer.setVisibility(View.VISIBLE);
		}

		// The card is bound and the hint refreshed on both branches, even when bankCard is null.
		bankCardView.bindCard(bankCard, jxAccountId);

		updateHintText();
	}

	/**
	 * 判断用户信息是否完整
	 */
	private boolean isUserInfoComplete() {
		UserInfoModel userInfoModel = UserSession.INSTANCE.getUserInfo();
		// Missing user info counts as incomplete.
		return userInfoModel != null ? CommonUtils.hasUserInfo(userInfoModel)
				: false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_bankcard:
			// 未实名认证时先提示进行实名认证
			UserInfoModel userModel = UserSession.INSTANCE.getUserInfo();
			// On platform "1" with no real-name info, dialog 7 opens with pendingRealNameAuth set,
			// so confirming it leads to RealNameAuthActivity.
			if (userModel != null && userModel.getRealNameInfo() == null
					&& platType.equals("1")) {
				if (promptDialog == null) {
					promptDialog = new TipDialog(this);
					promptDialog.setListener(this);
				}
				pendingRealNameAuth = true;
				promptDialog.show(7);
			} else if (bankCards == null || bankCards.isEmpty()) {
				if (platType.equals("1")) {
					if (UserSession.INSTANCE.getUserInfo().getRealNameInfo() != null) {
						Intent intent = new Intent(UserBankCardActivity.this,
								RealNameAuthActivity.class);
						intent.putExtra("current_status",
								"status_bank_account_open");
						intent.putExtra("op", "bind");
						startActivity(intent);
					}
				} else if (platType.equals("2")) {
					bankCardButton.setEnabled(false);
					showProgressDialog(UserBankCardActivity.this, null,
							getString(R.string.my_bankcard_binding_showpro_text),
							true);
					bindTask = new AccountInfoTask(handler);
					bindTask.execute("query");
				}
			}
			break;
		default:
			break;
		}
		// The title's right button opens the platform's H5 binding guide; any type other than "1"
		// gets the general page.
		if (v == getRightButton()) {// 银行卡说明
			String url = "";
			if (jxPlatType.equals(platType)) {// 跳转到即信绑卡说明H5页面
				url = AppConfig.H5_BASE_URL + "/h5/introduction/jixin-bank-binding";
			} else {// 跳转到易宝绑卡说明H5页面
				url = AppConfig.H5_BASE_URL + "/h5/introduction/bank-binding";
			}
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("titleName",
					getResources().getString(R.string.my_bankcard_h_title));
			intent.putExtra("webUrl", url);
			intent.putExtra("flag", true);
			startActivity(intent);
		}
		// The retry button in the error footer runs the query again.
		if (v == networkErrorView.getBtnNetworkAfresh()) {
			queryBankCard();
		}
	}

	@Override
	public void onAction(int action) {
		// Action 1 (unbind): platform "1" unbinds at once; platform "2" only shows dialog 14 with
		// the flag cleared, so confirming it just closes the dialog. Action 0 repeats the platform
		// "1" bind path.
		if (1 == action) {
			if (jxPlatType.equals(platType)) {
				unbindBankCard();
			} else if (ybPlatType.equals(platType)) {
				if (promptDialog == null) {
					promptDialog = new TipDialog(this);
					promptDialog.setListener(this);
				}
				pendingRealNameAuth = false;
				promptDialog.show(14);
			}
		} else if (0 == action) {
			if (bankCards == null || bankCards.isEmpty()) {
				if (platType.equals("1")
						&& UserSession.INSTANCE.getUserInfo().getRealNameInfo() != null) {
					Intent intent = new Intent(UserBankCardActivity.this,
							RealNameAuthActivity.class);
					intent.putExtra("current_status",
							"status_bank_account_open");
					intent.putExtra("op", "bind");
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 解绑银行卡
	 */
	private void unbindBankCard() {

		// The progress dialog appears before the real-name check; without real-name info it is
		// dismissed again and no request is sent.
		showProgressDialog(UserBankCardActivity.this, null,
				getString(R.string.querying_bank_cancel_card), true);
		networkErrorView.setViewState(0);
		// Cancels an unfinished earlier unbind so that only one is in flight.
		if (unbindTask != null && unbindTask.getStatus() != AsyncTask.Status.FINISHED) {
			unbindTask.cancel(true);
			unbindTask = null;
		}

		if (UserSession.INSTANCE.getUserInfo().getRealNameInfo() != null) {
			unbindTask = new RealNameTask(handler);
			HashMap<String, String> taskMap = new HashMap<String, String>();
			taskMap.put("op", "unBind");
			taskMap.put("bankCardId", bankCardId);
			unbindTask.execute(taskMap);
		} else {
			dismissProgressDialog();
		}
	}

	/**
	 * 查询绑定的银行卡
	 */
	private void queryBankCard() {
		// 显示对话框
		showProgressDialog(UserBankCardActivity.this, null,
				getString(R.string.querying_bank_card), true);
		networkErrorView.setViewState(0);
		// Likewise for the query, which sends "query" and the platform type.
		if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
			queryTask.cancel(true);
			queryTask = null;
		}
		queryTask = new UpdateWithSessionTask(handler);
		queryTask.execute("query",
				platType);

	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle data = msg.getData();
		// Messages without a data bundle are ignored.
		if (data != null) {
			BankCard bankCard;
			String resultCode;
			String message;
			switch (msg.what) {
			// On SUCCESS the list is parsed. Otherwise bankCard stays null and cardNo keeps its
			// previous value, so the layout choice follows the last parsed card.
			case 3005:
				dismissProgressDialog();
				bankCard = null;
				resultCode = data.getString("resultCode");
				if ("SUCCESS".equals(resultCode)) {
					bankCard = parseBankCard(data, bankCard);
					jxAccountId = data.getString("jxAccountId");
				}
				updateBankCardView(bankCard);
				break;
			// The button is enabled again whatever the outcome. Non-empty HTML on SUCCESS opens
			// the web view for request code 3; NOT_SUPPORT shows dialog 13 with the server message
			// or the default text; other codes show a toast.
			case 3007:
				dismissProgressDialog();
				bankCardButton.setEnabled(true);
				resultCode = data.getString("resultCode");
				if ("SUCCESS".equals(resultCode)) {
					String result = data.getString("result");
					if (!CommonUtils.isEmptyString(result)) {
						Intent intent = new Intent();
						intent.setClass(UserBankCardActivity.this,
								WebViewActivity.class);
						intent.putExtra("titleName", "绑定银行卡");
						intent.putExtra("htmlData", result);
						intent.putExtra("platType", platType);
						intent.putExtra("flag", false);
						intent.putExtra("bankNo", 1);
						startActivityForResult(intent, 3);
					}
				} else if ("YEEPAY_ERROR".equals(resultCode)) {
					Toast.makeText(this, data.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				} else if ("NO_INVESTOR".equals(resultCode)) {
					Toast.makeText(this, data.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				} else if ("NOT_SUPPORT".equals(resultCode)) {
					String content = data.getString("resultMsg");
					if (promptDialog == null) {
						promptDialog = new TipDialog(this);
						promptDialog.setListener(this);
					}
					pendingRealNameAuth = false;
					if (!CommonUtils.isEmptyString(content)) {
						promptDialog.setContent(content);
					} else {
						promptDialog
								.setContent(getResources()
										.getString(
												R.string.my_bankcard_no_support));
					}
					promptDialog.show(13);
				} else {
					Toast.makeText(this, data.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// On success the list is cleared and parsed again, the view redrawn and a user-center
			// refresh broadcast sent.
			case 4010:
				dismissProgressDialog();
				resultCode = data.getString("resultCode");
				message = data.getString("resultMsg");
				if ("SUCCESS".equals(resultCode)) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					bankCards.clear();
					bankCard = null;
					bankCard = parseBankCard(data, bankCard);
					jxAccountId = data.getString("jxAccountId");
					updateBankCardView(bankCard);
					Intent intent = new Intent("com.sylavel.action.user_center.refresh");
					sendBroadcast(intent);
				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 解析银行卡数据
	 */
	private BankCard parseBankCard(Bundle data, BankCard bankCard) {
		// The identifiers are cleared first, so callers read jxAccountId after this call. Only the
		// first card is used. Example: with no "result" the passed-in card is returned (null from
		// every caller), cardNo is "", and bankCards keeps its old list.
		Serializable result = data.getSerializable("result");
		clearBankCardInfo();
		if (result != null) {
			bankCards = (ArrayList<BankCard>) result;
			bankCard = bankCards.get(0);
			cardNo = bankCard.getCardNo();
			bankCardId = bankCard.getBankCardId();
		}
		return bankCard;
	}

	// 清空银行卡信息
	private void clearBankCardInfo() {
		cardNo = "";
		bankCardId = "";
		jxAccountId = "";
	}

	@Override
	public void onItemAction(Dialog dialog, View view, int dialogType) {
		// The real-name page opens only when the flag is set and the dialog reports type 1.
		promptDialog.dismiss();
		// 比如去实名认证页面
		if (pendingRealNameAuth && dialogType == 1) {
			Intent intent = new Intent(UserBankCardActivity.this,
					RealNameAuthActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog enables the button again and cancels bind and unbind; a
		// running query is not cancelled here.
		super.onCancel(dialog);
		bankCardButton.setEnabled(true);
		if (bindTask != null) {
			bindTask.cancel(true);
			bindTask = null;
		}
		if (unbindTask != null) {
			unbindTask.cancel(true);
			unbindTask = null;
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both pause and resume call resumeImageLoader, so image loading keeps running while this
		// screen is paused.
		ImageLoaderUtils.resumeImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderUtils.resumeImageLoader();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this activity is brought back with a new intent, the card is queried again.
		queryBankCard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 3 comes from the bind web view, and only RESULT_OK is handled. Platform "2"
		// builds a card from the extras: a non-empty number is shown and the identifiers are then
		// cleared, while an empty one triggers a new query. Platform "1" parses the bundle like a
		// server reply. No intent means a new query.
		if (3 == requestCode) {
			if (RESULT_OK == resultCode) {
				if (intent != null && ybPlatType.equals(platType)) {
					Bundle bundle = intent.getBundleExtra("bankCardData");
					if (bundle != null) {
						BankCard bankCard = new BankCard();
						cardNo = bundle.getString("cardNo");
						bankCard.setCardNo(cardNo);
						bankCard.setBankCardUrl(bundle.getString("bankCardUrl"));
						bankCard.setStatus(bundle.getString("status"));
						bankCard.setBank(bundle.getString("bank"));
						if (!CommonUtils.isEmptyString(cardNo)) {
							updateBankCardView(bankCard);
							clearBankCardInfo();
						} else {
							queryBankCard();
						}
					}

				} else if (intent != null && jxPlatType.equals(platType)) {
					Bundle bundle = intent.getBundleExtra("bankCardData");
					if (bundle != null) {
						BankCard bankCard = null;
						bankCard = parseBankCard(bundle, bankCard);
						jxAccountId = bundle.getString("jxAccountId");
						updateBankCardView(bankCard);
					}
				} else {
					queryBankCard();
				}
			}

		}
	}

	@Override
	protected void onAsyncIoError(int statusCode) {
		super.onAsyncIoError(statusCode);
		// 关闭progressView
		dismissProgressDialog();
		// 按钮可点击
		bankCardButton.setEnabled(true);
		// The error footer appears only when no cards are loaded, so a card already shown stays
		// visible.
		if (bankCards == null || bankCards.size() == 0) {
			networkErrorView.setViewState(8);
		}
		Toast.makeText(UserBankCardActivity.this,
				R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int statusCode) {
		super.onAsyncFailure(statusCode);
		// 关闭progressView
		dismissProgressDialog();
		// 按钮可点击
		bankCardButton.setEnabled(true);
		// Same handling as an I/O error, but with the timeout message.
		if (bankCards == null || bankCards.size() == 0) {
			networkErrorView.setViewState(8);
		}
		Toast.makeText(UserBankCardActivity.this,
				R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}
}
