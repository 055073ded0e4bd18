/*
 * Drives the money screens under Robolectric as a logged-in user, through AppDriver and
 * driver.server. DEMO01 has funds in both accounts, DEMO02 has no depository account yet, and
 * DEMO03 has a card with a small balance and no trade password. Account "1" in the server queries
 * is the depository account, and "2" is the one reached from the user centre's yb header.
 * Server-hosted pages are played by playBrowser: it posts the page's form straight to the server
 * and hands the callback URL to the WebView's client, so the screen reacts as if the browser had
 * navigated. Activity results are passed back by hand with receiveResult.
 */
package com.sylavel.p2p.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.FragmentListAdapter;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Money jobs: depository account, trade password, bank cards, recharge, withdraw, transfer, account overviews. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	/**
	 * The login names used with driver.server. Their balances show in the tests: DEMO01 holds
	 * 50,000.00 in "1" and 1,200.00 in "2"; DEMO03 holds 100.00 in "1".
	 */
	private static final String DEMO01 = "13800000000", DEMO02 = "13900000000", DEMO03 = "13700000000";
	/**
	 * Made fresh for each test; every test logs in again through loginToUserCentre.
	 */
	private AppDriver driver;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void openDepositoryAccountThenTradePasswordThenIdentity() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO02);
		AppDriver.tapCard(centre, R.string.realname_auth);
		RealNameAuthActivity real = AppDriver.start(AppDriver.started(RealNameAuthActivity.class));
		// webUrl clicks the link and returns the URL handed to the web view screen.
		assertTrue(webUrl(real, R.id.tv_third_protocol).endsWith("/h5/introduction/openAccountAgreement"));
		click(real, R.id.iv_question);
		waitDialog(real.getString(R.string.registe_dialog_text));
		submitDialog();
		type(real, R.id.et_real_name, "王五");
		type(real, R.id.et_id_card, "11010119900307123X");
		// The first submit checks the name and ID number and moves on to the card step. That step
		// reuses et_real_name for the card number.
		click(real, R.id.btn_submit);
		type(real, R.id.et_real_name, "6225680000001234"); // a bank without quick recharge: the server warns
		((CheckBox) real.findViewById(R.id.checkbox_consent_protocol)).setChecked(true);
		click(real, R.id.btn_submit);
		waitDialog("广发银行暂不支持快捷充值");
		// No account "1" exists before the confirmation, so the server gives null.
		assertNull(driver.server.balance(DEMO02, "1"));
		submitDialog(); // confirmed: submitted again without the check
		Intent pwd = AppDriver.started(UserTransactionPwdActivity.class);
		// After the second submit, the account exists with a zero balance and the trade password
		// screen opens.
		assertEquals(new BigDecimal("0.00"), driver.server.balance(DEMO02, "1"));
		setTradePassword(pwd, real, "246810");
		assertTrue(driver.server.hasTradePassword(DEMO02));
		assertTrue(real.isFinishing());
		// Once the trade password is set, the real-name screen closes and the bank card screen is
		// started.
		AppDriver.started(UserBankCardActivity.class);
		AppDriver.waitUntil(() -> find(centre.getWindow().getDecorView(), centre.getString(R.string.yet_autherized)) != null);
		AppDriver.tapCard(centre, R.string.realname_auth);
		RealNameAuthSuccessActivity identity = AppDriver.start(AppDriver.started(RealNameAuthSuccessActivity.class));
		// The identity screen shows the name and ID number masked, all but the last character or
		// the first and last.
		assertEquals("*五", text(identity, R.id.tv_real_name));
		assertEquals("1****************X", text(identity, R.id.tv_dentity_card));
	}

	@Test
	public void tradePasswordPageSetsItAndRefreshesTheUserCentre() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO03);
		AppDriver.tapCard(centre, R.string.title_set_TP);
		setTradePassword(AppDriver.started(UserTransactionPwdActivity.class), centre, "135790");
		assertTrue(driver.server.hasTradePassword(DEMO03));
		AppDriver.waitUntil(() -> "1".equals(UserSession.INSTANCE.getUserInfo().getTradePwd()));
	}

	@Test
	public void bankCardsUnbindAndBindForBothAccounts() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO03);
		AppDriver.tapCard(centre, R.string.my_bandcard);
		UserBankCardActivity jx = AppDriver.start(AppDriver.started(UserBankCardActivity.class));
		// DEMO03 starts with one card bound to account "1".
		waitText(jx, R.id.tv_bank_name, "建设银行");
		jx.getRightButton().performClick();
		assertTrue(AppDriver.started(WebViewActivity.class).getStringExtra("webUrl").endsWith("/h5/introduction/jixin-bank-binding"));
		click(jx, R.id.tv_binding_cancel);
		// The unbind removes the card on the server and hides its name on the screen.
		AppDriver.waitUntil(() -> driver.server.bankCardCount(DEMO03, "1") == 0 && !jx.findViewById(R.id.tv_bank_name).isShown());
		click(jx, R.id.tv_binding); // the depository card is bound through real-name
		RealNameAuthActivity bind = AppDriver.start(AppDriver.started(RealNameAuthActivity.class));
		type(bind, R.id.et_real_name, "6222020200112345678");
		((CheckBox) bind.findViewById(R.id.checkbox_consent_protocol)).setChecked(true);
		click(bind, R.id.btn_submit);
		UserBankCardActivity bound = AppDriver.start(AppDriver.started(UserBankCardActivity.class));
		assertEquals("工商银行", text(bound, R.id.tv_bank_name));
		assertEquals(1, driver.server.bankCardCount(DEMO03, "1"));

		// The same card screen opened from the second account binds through a payment page
		// instead.
		UserBankCardActivity yb = AppDriver.start(startFromYeepayAccount(centre, R.id.layout_bank, UserBankCardActivity.class));
		AppDriver.waitUntil(() -> yb.findViewById(R.id.btn_bankcard_ll).isShown());
		click(yb, R.id.btn_bankcard); // the Yeepay card is bound on the payment page
		// The card number posted on the page becomes the account's one card, and its bank name
		// appears.
		confirmOnPage(yb, "cardNo", "6222600000001111");
		waitText(yb, R.id.tv_card_text, "交通银行");
		assertEquals(1, driver.server.bankCardCount(DEMO03, "2"));
	}

	@Test
	public void rechargeByTransferDetailsOrQuickRecharge() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO01);
		AppDriver.tapCard(centre, R.string.charge_submit);
		UserChargeActivity charge = AppDriver.start(AppDriver.started(UserChargeActivity.class));
		ClipboardManager clip = (ClipboardManager) charge.getSystemService(Context.CLIPBOARD_SERVICE);
		// Page 0 of the charge pager shows the transfer details; the copy buttons put the account
		// number and bank name on the clipboard.
		View alipay = page(charge, 0);
		assertEquals("张三", text(alipay, R.id.tv_user_name));
		click(alipay, R.id.bt_copy_count);
		assertEquals(text(alipay, R.id.tv_jx_bank_count), clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(alipay, R.id.bt_copy_bank);
		assertEquals(charge.getString(R.string.jx_bank_name), clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(alipay, R.id.iv_dialog);
		ShadowDialog.getLatestDialog().dismiss();
		((RadioButton) ((RadioGroup) charge.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
		View interBank = page(charge, 1);
		assertEquals("张三", text(interBank, R.id.tv_user_name));
		click(interBank, R.id.bt_copy_count);
		assertEquals(text(interBank, R.id.tv_jx_bank_count), clip.getPrimaryClip().getItemAt(0).getText().toString());

		((ViewPager) charge.findViewById(R.id.view_pager)).setCurrentItem(2);
		View quick = page(charge, 2);
		assertTrue(webUrl(quick, R.id.tv_quick_quota).endsWith("/h5/introduction/jixin-banks"));
		// The bound card is shown with its middle digits masked.
		assertEquals("6225 **** **** 1234 ", text(quick, R.id.tv_card_number));
		click(quick, R.id.ll_warm_prompt);
		ShadowDialog.getLatestDialog().dismiss();
		type(quick, R.id.et_user_charge_input, "100");
		click(quick, R.id.btn_user_charge_submit);
		confirmOnPage(charge, "tradePwd", "123456");
		// The 100 charged is added to the 50,000.00 balance on the server.
		assertEquals(new BigDecimal("50100.00"), driver.server.balance(DEMO01, "1"));
		waitDialog(charge.getString(R.string.charge_success));
		submitDialog();
		assertTrue(charge.isFinishing());
		// The user centre picks up the new balance and shows it with a thousands separator.
		waitText(centre, R.id.tv_user_balance_can_use, "50,100.00");
	}

	@Test
	public void olderRechargeScreenByExplicitIntent() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO01);
		UserChargeNewActivity charge = AppDriver.start(new Intent(driver.app, UserChargeNewActivity.class));
		// This screen shows the balance without grouping, unlike the user centre.
		assertEquals("50000.00", text(charge, R.id.tv_user_charge_balance));
		// A lone "." is not an amount, and the screen refuses it with the minimum-amount tip.
		type(charge, R.id.et_user_charge_input, ".");
		click(charge, R.id.btn_user_charge_submit);
		assertToast(charge, R.string.tip_min_charge_money);
		type(charge, R.id.et_user_charge_input, "30");
		click(charge, R.id.btn_user_charge_submit);
		confirmOnPage(charge, "tradePwd", "123456");
		waitDialog(charge.getString(R.string.charge_success));
		submitDialog();
		assertTrue(charge.isFinishing());
		assertEquals(new BigDecimal("50030.00"), driver.server.balance(DEMO01, "1"));
		waitText(centre, R.id.tv_user_balance_can_use, "50,030.00");
	}

	@Test
	public void withdrawFromBothAccounts() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO01);
		AppDriver.tapCard(centre, R.string.button_text_withdraw);
		WithdrawActivity jx = AppDriver.start(AppDriver.started(WithdrawActivity.class));
		waitText(jx, R.id.tvBankName, "招商银行");
		assertTrue(webUrl(jx, R.id.tvWithdrawRule).endsWith("/h5/introduction/jixin-withdraw"));
		type(jx, R.id.etWithdrawAmount, "1000");
		click(jx, R.id.btnWithdraw);
		confirmOnPage(jx, "tradePwd", "123456");
		assertTrue(jx.isFinishing());
		// 50,000.00 less the 1,000 withdrawn.
		waitText(centre, R.id.tv_user_balance_can_use, "49,000.00");

		WithdrawActivity yb = AppDriver.start(startFromYeepayAccount(centre, R.id.btn_submit, WithdrawActivity.class));
		// The second account's balance, shown without grouping.
		assertEquals("1200.00", text(yb, R.id.tvBanlance));
		AppDriver.waitUntil(() -> text(yb, R.id.tvWithdrawFee).contains("2.00"));
		click(yb, R.id.RL_user_bank_card);
		ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lvList);
		// Picks the first card in the dialog's list, which switches the bank shown.
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		assertEquals("工商银行", text(yb, R.id.tvBankName));
		type(yb, R.id.etWithdrawAmount, "200");
		click(yb, R.id.btnWithdraw);
		confirmOnPage(yb, "tradePwd", "123456");
		waitDialog(yb.getString(R.string.with_draw_success));
		submitDialog();
		assertTrue(yb.isFinishing());
		assertEquals(new BigDecimal("998.00"), driver.server.balance(DEMO01, "2")); // 200 and the fee of 2
		// The second account's screen shows the new balance as well.
		waitText(yeepayAccount, R.id.tv_user_balance_can_use, "998.00");
	}

	@Test
	public void oneKeyTransferFromYeepayToDepository() throws Exception {
		UserCenterMainActivity centre = loginToUserCentre(DEMO03);
		// Opens the transfer screen from the second account and keeps that account's screen for
		// the result hand-back.
		Intent transfer = startFromYeepayAccount(centre, R.id.layout_one_key, UserDirectTransferActivity.class);
		UserYbAccountActivity yb = (UserYbAccountActivity) yeepayAccount;
		UserDirectTransferActivity direct = AppDriver.start(transfer);
		type(direct, R.id.tv_sum, "1500");
		click(direct, R.id.btn_submit);
		// The confirmation page posts no fields.
		confirmOnPage(direct);
		assertTrue(direct.isFinishing());
		assertEquals(direct.getString(R.string.direct_transfer_success), ShadowToast.getTextOfLatestToast());
		// The transfer screen's result is handed to the second account's screen, as the system
		// would.
		sh(yb).receiveResult(transfer, sh(direct).getResultCode(), null);
		assertEquals(new BigDecimal("3500.00"), driver.server.balance(DEMO03, "2"));
		waitText(yb, R.id.tv_user_balance_can_use, "3,500.00");
		// The depository balance goes from 100.00 to 1,600.00 with the 1,500 moved.
		waitText(centre, R.id.tv_user_balance_can_use, "1,600.00");
	}

	@Test
	public void accountsOverview() {
		UserCenterMainActivity centre = loginToUserCentre(DEMO01);
		click(centre, R.id.top_frame);
		UserAssetDetailActivity all = AppDriver.start(AppDriver.started(UserAssetDetailActivity.class));
		waitText(all, R.id.tv_asset_project, "15,000.00");
		assertEquals("50,000.00", text(all, R.id.tv_user_account_usable_balance));
		click(centre, R.id.jixin_lauout);
		waitText(AppDriver.start(AppDriver.started(UserAssetDetailActivity.class)), R.id.tv_asset_total, "50,000.00");
		// A view id of 0 only opens the second account's screen and fills yeepayAccount.
		startFromYeepayAccount(centre, 0, null);
		waitText(yeepayAccount, R.id.tv_user_balance_can_use, "1,200.00"); // the Yeepay account's, not the depository's
		UserBalcanceActivity balance = AppDriver.start(new Intent(driver.app, UserBalcanceActivity.class));
		assertEquals("65000.00", text(balance, R.id.tv_user_net_balance));
		// The withdraw link opens WithdrawActivity without a further check for this user.
		click(balance, R.id.tv_with_draw); // the depository account's holder is verified
		AppDriver.started(WithdrawActivity.class);
	}

	// ---- rules the jobs rest on

	@Test
	public void bindingAsksForRealNameWhoseFormChecksStepsAndServerRefusal() {
		UserCenterMainActivity centre = loginToUserCentre(DEMO02);
		AppDriver.tapCard(centre, R.string.my_bandcard);
		UserBankCardActivity cards = AppDriver.start(AppDriver.started(UserBankCardActivity.class));
		AppDriver.waitUntil(() -> cards.findViewById(R.id.btn_bankcard_ll).isShown());
		// DEMO02 has no account yet, so the bind button asks in a dialog and then leads to
		// real-name authentication.
		click(cards, R.id.btn_bankcard);
		waitDialog(cards.getString(R.string.my_bankcard_dialog_text));
		submitDialog();
		RealNameAuthActivity real = AppDriver.start(AppDriver.started(RealNameAuthActivity.class));
		click(real, R.id.btn_submit);
		assertToast(real, R.string.tip_real_name);
		type(real, R.id.et_real_name, "王五");
		// An 18-character ID ending in Y is refused locally.
		type(real, R.id.et_id_card, "11010119900307123Y");
		click(real, R.id.btn_submit);
		assertToast(real, R.string.tip_id_card_num);
		type(real, R.id.et_id_card, "110101900307123"); // 15 digits pass
		click(real, R.id.btn_submit);
		// The accepted ID number moves the form to the card step and hides the ID field.
		assertFalse(real.findViewById(R.id.et_id_card).isShown());
		real.onBackPressed(); // back steps to the identity form, keeping what was typed
		assertFalse(real.isFinishing());
		assertEquals("110101900307123", text(real, R.id.et_id_card));
		// The first submit goes through the identity step again; the second submits the empty card
		// field.
		click(real, R.id.btn_submit);
		click(real, R.id.btn_submit);
		assertToast(real, R.string.hint_bank_card);
		// A nine-digit card number is too short. The 20-digit one passes the local checks, which
		// then ask for the consent box.
		type(real, R.id.et_real_name, "622588012");
		click(real, R.id.btn_submit);
		assertToast(real, R.string.tip_real_name_length);
		type(real, R.id.et_real_name, "62258801234567890123");
		click(real, R.id.btn_submit);
		assertToast(real, R.string.verify_agree_service_terms_first);
		((CheckBox) real.findViewById(R.id.checkbox_consent_protocol)).setChecked(true);
		click(real, R.id.btn_submit);
		// The server, not the form, refuses this number, and no account is opened.
		AppDriver.waitUntil(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast())); // the server's refusal
		assertFalse(real.isFinishing());
		assertNull(driver.server.balance(DEMO02, "1"));
	}

	@Test
	public void rechargeChecksCardlessBindNoTradePasswordAndBankWithoutQuickRecharge() {
		UserCenterMainActivity centre = loginToUserCentre(DEMO03);
		AppDriver.tapCard(centre, R.string.my_bandcard);
		UserBankCardActivity cards = AppDriver.start(AppDriver.started(UserBankCardActivity.class));
		waitText(cards, R.id.tv_bank_name, "建设银行");
		click(cards, R.id.tv_binding_cancel);
		// The session's card number empties once the unbind has come back from the server.
		AppDriver.waitUntil(() -> UserSession.INSTANCE.getUserInfo().getAccountInfo().getBankCardNo().isEmpty());
		AppDriver.tapCard(centre, R.string.charge_submit);
		UserChargeActivity charge = AppDriver.start(AppDriver.started(UserChargeActivity.class));
		((ViewPager) charge.findViewById(R.id.view_pager)).setCurrentItem(2);
		View quick = page(charge, 2);
		// The quick page checks in order: an empty amount, 0.99 (below the minimum), and "." (not
		// an amount).
		click(quick, R.id.btn_user_charge_submit);
		assertToast(charge, R.string.input_charge_amount);
		type(quick, R.id.et_user_charge_input, "0.99");
		click(quick, R.id.btn_user_charge_submit);
		assertToast(charge, R.string.tip_min_charge_money);
		type(quick, R.id.et_user_charge_input, ".");
		click(quick, R.id.btn_user_charge_submit);
		assertToast(charge, R.string.input_charge_amount);
		type(quick, R.id.et_user_charge_input, "100");
		// With no card bound, the valid amount first opens real-name binding; the charge goes on
		// once its result is handed back.
		click(quick, R.id.btn_user_charge_submit); // no card: bind one first, then the charge goes on
		Intent bindIntent = AppDriver.started(RealNameAuthActivity.class);
		RealNameAuthActivity bind = AppDriver.start(bindIntent);
		type(bind, R.id.et_real_name, "6225680000005678");
		((CheckBox) bind.findViewById(R.id.checkbox_consent_protocol)).setChecked(true);
		click(bind, R.id.btn_submit);
		waitDialog("广发银行暂不支持快捷充值");
		submitDialog();
		AppDriver.waitUntil(bind::isFinishing);
		// The bind screen's own result code and intent are passed back to the charge screen.
		sh(charge).receiveResult(bindIntent, sh(bind).getResultCode(), sh(bind).getResultIntent());
		// Without a trade password, the server refuses the charge that follows the binding.
		waitDialog("请先设置交易密码"); // the server refuses a charge without a trade password
		submitDialog();
		assertFalse(charge.isFinishing());

		AppDriver.waitUntil(() -> "广发银行".equals(UserSession.INSTANCE.getUserInfo().getBankName()));
		click(quick, R.id.btn_user_charge_submit);
		// The template's {0} is replaced by the bank of the new card.
		String hint = charge.getString(R.string.quick_charge_unsupport_hint).replace("{0}", "广发银行");
		waitDialog(hint);
		submitDialog();
		ViewPager pager = charge.findViewById(R.id.view_pager);
		// Confirming the hint sends the pager back to page 0.
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(2); // choosing the quick page again shows the hint again
		waitDialog(hint);
	}

	@Test
	public void withdrawAmountClampNoTradePasswordAndNoCard() {
		UserCenterMainActivity centre = loginToUserCentre(DEMO03);
		AppDriver.tapCard(centre, R.string.button_text_withdraw);
		WithdrawActivity jx = AppDriver.start(AppDriver.started(WithdrawActivity.class));
		waitText(jx, R.id.tvBankName, "建设银行");
		click(jx, R.id.btnWithdraw);
		assertToast(jx, R.string.withdraw_amount_empty);
		type(jx, R.id.etWithdrawAmount, "5000");
		// The amount is clamped to the 100.00 balance as it is typed.
		assertEquals("100.00", text(jx, R.id.etWithdrawAmount)); // no more than the balance
		type(jx, R.id.etWithdrawAmount, "50.126");
		// More than two decimals are cut, not rounded: 50.126 becomes 50.12.
		assertEquals("50.12", text(jx, R.id.etWithdrawAmount));
		click(jx, R.id.btnWithdraw);
		waitDialog("请先设置交易密码");
		submitDialog();
		assertFalse(jx.isFinishing());

		WithdrawActivity yb = AppDriver.start(startFromYeepayAccount(centre, R.id.btn_submit, WithdrawActivity.class));
		// With no card on the second account, withdrawing first asks to bind one through a web
		// page whose form posts cardNo.
		waitDialog(yb.getString(R.string.my_bankcard_binding_dialog_text)); // no card: bind first
		submitDialog();
		Intent bind = AppDriver.started(WebViewActivity.class);
		assertEquals(1, bind.getIntExtra("bankNo", 0));
		assertTrue(bind.getStringExtra("htmlData").contains("name=\"cardNo\""));
		// only the depository's return page, not a page it leads to, hands a bound card back
		WebViewActivity page = AppDriver.start(bind);
		WebView view = page.findViewById(R.id.webview);
		// The bridge the page calls with its own HTML; onPageStarted records which URL the page is
		// on.
		WebViewActivity.SourceJsBridge bridge = (WebViewActivity.SourceJsBridge) shadowOf(view).getJavascriptInterface("local_obj");
		String card = "<body><input value='[{\"cardNo\":\"6222****5678\",\"bank\":\"工商银行\"}]'/></body>";
		// The same return path on another host is not taken: the page stays open.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://elsewhere.example/trusteeship_return_web", null);
		bridge.showSource(card);
		assertFalse(page.isFinishing());
		// Only the server's own return page, under its root URL, makes the posted source hand the
		// card back.
		shadowOf(view).getWebViewClient().onPageStarted(view, driver.server.rootUrl() + "/trusteeship_return_web", null);
		bridge.showSource(card);
		// The card is read from the JSON in the page's input value and returned under
		// bankCardData.
		assertEquals("6222****5678", sh(page).getResultIntent().getBundleExtra("bankCardData").getString("cardNo"));
	}

	@Test
	public void yeepayUnbindIsANoticeAndItsWithdrawalLeavesTheFee() {
		UserCenterMainActivity centre = loginToUserCentre(DEMO01);
		UserBankCardActivity cards = AppDriver.start(startFromYeepayAccount(centre, R.id.layout_bank, UserBankCardActivity.class));
		waitText(cards, R.id.tv_card_text, "工商银行");
		click(cards, R.id.tv_binding_cancel);
		waitDialog(cards.getString(R.string.my_bankcard_unbinding_dialog_text_));
		submitDialog();
		// On the second account, unbinding only shows a notice; the server still has the card.
		assertEquals(1, driver.server.bankCardCount(DEMO01, "2"));
		click(yeepayAccount, R.id.btn_submit);
		WithdrawActivity withdraw = AppDriver.start(AppDriver.started(WithdrawActivity.class));
		waitText(withdraw, R.id.tvBankName, "工商银行");
		// The whole 1,200 balance leaves nothing for the fee, so the server refuses and the
		// balance stays the same.
		type(withdraw, R.id.etWithdrawAmount, "1200");
		click(withdraw, R.id.btnWithdraw);
		AppDriver.waitUntil(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new BigDecimal("1200.00"), driver.server.balance(DEMO01, "2"));
	}

	// ---- helpers

	private Activity yeepayAccount;

	/** Logs in through the user-centre tab and UserLoginActivity, and returns the user centre. */
	private UserCenterMainActivity loginToUserCentre(String user) {
		// A fresh launch each time, so the user centre returned belongs to this test only.
		return AppDriver.logInToUserCentre(driver.launchToMainTab(), user);
	}

	/** Opens the Yeepay account screen from the user centre's header, then (with a view id) what that view starts. */
	private Intent startFromYeepayAccount(UserCenterMainActivity centre, int view, Class<?> expected) {
		click(centre, R.id.yb_lauout);
		// Stored in the field so that later steps and waits can read the second account's screen.
		yeepayAccount = AppDriver.start(AppDriver.started(UserYbAccountActivity.class));
		// With 0, only the account screen is opened and null is returned.
		if (view == 0) {
			return null;
		}
		click(yeepayAccount, view);
		// expected names the screen the click must have started; its intent is returned without
		// starting it.
		return AppDriver.started(expected);
	}

	/** The trade-password page: the server's form is filled in, then the return URL closes it. */
	private static void setTradePassword(Intent intent, Activity caller, String pwd) throws Exception {
		UserTransactionPwdActivity tp = AppDriver.start(intent);
		WebView web = tp.findViewById(R.id.webview);
		// The trade password page arrives as HTML loaded with a base URL. The form is read from
		// that data, not from an intent extra.
		AppDriver.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// Both password fields get the same value, so the server accepts it.
		playBrowser(web, shadowOf(web).getLastLoadDataWithBaseURL().data, "newPwd", pwd, "newPwd2", pwd);
		assertTrue(tp.isFinishing());
		assertEquals(Activity.RESULT_OK, sh(tp).getResultCode());
		// Hands the RESULT_OK back to whichever screen opened the page.
		sh(caller).receiveResult(intent, sh(tp).getResultCode(), null);
	}

	/** The depository/payment page the owner opened: confirmed on the server's form, its result handed back. */
	private static void confirmOnPage(Activity owner, String... fields) throws Exception {
		// The payment and depository pages come as HTML in the htmlData extra.
		Intent page = AppDriver.started(WebViewActivity.class);
		WebViewActivity web = AppDriver.start(page);
		playBrowser(web.findViewById(R.id.webview), page.getStringExtra("htmlData"), fields);
		assertTrue(web.isFinishing());
		// The owner gets the web screen's result code, which is how charge, withdraw and transfer
		// screens learn of the confirmation.
		sh(owner).receiveResult(page, sh(web).getResultCode(), null);
	}

	/** Plays the browser: posts the page's form with these fields, then hands the callback URL to the WebView's client. */
	private static void playBrowser(WebView web, String html, String... fields) throws Exception {
		// Uses the first action attribute in the page as the form's target URL.
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
		assertTrue(html, action.find());
		HttpURLConnection c = (HttpURLConnection) new URL(action.group(1)).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		// fields are name and value pairs. For example, ("tradePwd", "123456") gives
		// "tradePwd=123456", and an odd count throws. No fields posts an empty body.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The server's answer page holds the callback in a location.replace call.
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher callback = Pattern.compile("location.replace\\('([^']+)'").matcher(page);
		assertTrue(page, callback.find());
		// Passing the callback URL to onPageStarted is how the screen sees the navigation and
		// finishes with its result.
		shadowOf(web).getWebViewClient().onPageStarted(web, callback.group(1), null);
	}

	/** The view of the charge pager's page, once the pager shows it. */
	private static View page(UserChargeActivity charge, int index) {
		ViewPager pager = charge.findViewById(R.id.view_pager);
		FragmentListAdapter adapter = (FragmentListAdapter) pager.getAdapter();
		// The pager creates a page's fragment view only after it becomes current, so this waits
		// for both.
		AppDriver.waitUntil(() -> pager.getCurrentItem() == index && adapter.getItem(index).getView() != null);
		return adapter.getItem(index).getView();
	}

	/** The shown text view whose text contains this. */
	private static TextView find(View root, String text) {
		// Only shown views count, so hidden text in the tree or a dialog is never matched.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		// Depth-first in child order; the first match is returned.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = find(((ViewGroup) root).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static void waitDialog(String text) {
		AppDriver.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Matches the latest dialog only, and only while it is showing.
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
	}

	private static void submitDialog() {
		// Every confirmation dialog here uses the btnSubmit button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
	}

	private static String webUrl(Object screen, int link) {
		click(screen, link);
		return AppDriver.started(WebViewActivity.class).getStringExtra("webUrl");
	}

	private static View view(Object screen, int id) {
		// screen is an Activity or a View, such as a pager page; any other type fails the cast.
		return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
	}

	private static void click(Object screen, int id) {
		view(screen, id).performClick();
	}

	private static void type(Object screen, int id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	private static String text(Object screen, int id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	private static void waitText(Object screen, int id, String text) {
		AppDriver.waitUntil(() -> text.equals(text(screen, id)));
	}

	private static void assertToast(Activity a, int text) {
		assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Same as shadowOf; used for results and result codes.
	 */
	private static ShadowActivity sh(Activity a) {
		return (ShadowActivity) Shadow.extract(a);
	}
}
