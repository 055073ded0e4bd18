/*
 * Drives the app's record screens end to end under Robolectric against the local server that
 * AppDriver runs. Each test logs in, taps a user-centre card, starts the screen that opens, polls
 * until the background loads have filled the list, then checks row texts, icons and the screens or
 * dialogs that taps open. Tests that need extra data first change the server, by investing through
 * its gateway or by editing a user's records under the server's lock. The helpers read private
 * fields and methods by reflection and bind rows through the list's wrapped adapter, so indexes
 * count data rows only. setUp and tearDown give every test its own driver, so no server state
 * carries over between tests.
 */
package com.sylavel.p2p.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.InvestListAdapter;
import com.sylavel.p2p.adapter.TradeRecordAdapter;
import com.sylavel.p2p.model.LoanDetail2;
import com.sylavel.p2p.net.ApiClient;
import com.sylavel.p2p.testing.AppDriver;
import com.sylavel.p2p.widget.ListFootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The records jobs: investments, contract, repay plan, trade records, coupons, H-plan and redemption. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class RecordsTest {

	/**
	 * Default login for loginToUserCenter and for the server lookups (balance, principal, SMS
	 * code, user state); only the empty-coupon test logs in as another number.
	 */
	private static final String PHONE = "13800000000";
	private AppDriver driver;

	@Before
	public void setUp() {
		// A new driver per test, so investments and redemptions made by one test never show up in
		// another test's lists.
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs after every test, even when an assertion has thrown, so each test's driver is
		// stopped before the next test starts.
		driver.stop();
	}

	// ---- jobs

	@Test
	public void investRecordsListThreeStatesWithPagingAndOpenLoanPlanAndContract() throws Exception {
		UserCenterMainActivity center = loginToUserCenter();
		// Twenty-one 100.00 investments in loan "4"; the bidding tab then holds 22 rows: a first
		// page of 20, and 2 more once the list is scrolled to its end.
		for (int i = 0; i < 21; i++) {
			investThroughGateway("4", "100");
		}
		Activity group = openCard(center, R.string.invest_record, UserInvestRecordActivityGroup.class);
		// The group hosts the records activity; tab() below switches its pager and returns the
		// list of the chosen page.
		UserInvestRecordActivity records = records(group);
		ListView repaying = tab(records, 0);
		// Loads are asynchronous, so every list check first polls the wrapped adapter's row count.
		AppDriver.waitUntil(() -> rows(repaying) == 1);
		View row = row(repaying, 0);
		assertEquals("企业周转2024-007\n10000.00\n已收金额\n158.34\n待收金额\n10316.68\n还款计划\n查看合同\n", AppDriver.texts(row));
		row.findViewById(R.id.tv_repay).performClick();
		Intent plan = AppDriver.nextStarted(records, UserRepayPlanActivity.class);
		// The same investment id ends the contract URL checked below.
		assertEquals("10002", plan.getStringExtra("investId"));
		row.findViewById(R.id.btn_contract).performClick();
		Intent contract = AppDriver.nextStarted(records, WebViewActivity.class);
		assertEquals(driver.server.rootUrl() + "/contract/10002", contract.getStringExtra("bannerWebUrl"));

		ListView bidding = tab(records, 1);
		AppDriver.waitUntil(() -> rows(bidding) == 20);
		assertTrue(AppDriver.texts(row(bidding, 0)).contains("预期利率: 10.0%\n期限: 12个月\n预期收益\n"));
		// Selecting the last position, footer included, is what makes the list ask for its next
		// page.
		bidding.setSelection(bidding.getCount() - 1);
		AppDriver.waitUntil(() -> rows(bidding) == 22);
		assertTrue(AppDriver.texts(row(bidding, 21)).startsWith("车贷宝2024-002\n5000.00\n"));
		// Robolectric answers getParent() from its own field; give the embedded list the parent it has on a device
		shadowOf(((ActivityGroup) group).getLocalActivityManager().getActivity(UserInvestRecordListActivity.class.getName() + 1)).setParent(group);
		// performItemClick counts header views in its position while row() does not, so the header
		// count is added to turn data row 0 into a list position.
		bidding.performItemClick(row(bidding, 0), bidding.getHeaderViewsCount(), 0);
		assertEquals("4", AppDriver.nextStarted(records, LoanDetailActivity.class).getStringExtra("id"));

		ListView settled = tab(records, 2);
		AppDriver.waitUntil(() -> rows(settled) == 1);
		assertTrue(AppDriver.texts(row(settled, 0)).startsWith("车贷宝2023-031\n20000.00\n"));
		// Only a settled row shows the finished icon; a repaying row keeps it INVISIBLE, not GONE,
		// so the row keeps its layout.
		assertEquals(View.VISIBLE, row(settled, 0).findViewById(R.id.iv_over_icon).getVisibility());
		assertEquals(View.INVISIBLE, row(repaying, 0).findViewById(R.id.iv_over_icon).getVisibility());
	}

	@Test
	public void contractOnTheSigningStoreDownloadsWithProgressThenOpensThePdf() throws Exception {
		// With storage reported as mounted, the listener downloads into external storage instead
		// of stopping early.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty adapter serves only as the outer instance and context that the listener's
		// constructor needs.
		InvestListAdapter adapter = new InvestListAdapter(screen, new ArrayList<>(), 0);
		// the file is served from this machine; the URL carries the signing store's address as the listener looks for it
		String url = driver.server.rootUrl() + "/contract/10002.pdf?from=https://esignoss.oss-cn-hangzhou.aliyuncs.com";
		// The listener class isn't public, so it is built by reflection through its (adapter, url,
		// title) constructor.
		Constructor<?> c = Class.forName("com.sylavel.p2p.adapter.ContractClickListener")
				.getDeclaredConstructor(InvestListAdapter.class, String.class, String.class);
		c.setAccessible(true);
		((View.OnClickListener) c.newInstance(adapter, url, "企业周转2024-007")).onClick(null);
		// onClick shows a progress dialog before the download starts; it is the latest dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog closes when the download ends, so its closing marks completion.
		AppDriver.waitUntil(() -> !progress.isShowing());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.updateProgress)).getText().toString());
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The file is named after the title passed to the listener, under a sylavel/contract
		// folder.
		File pdf = new File(view.getData().getPath());
		assertTrue(pdf.getPath().endsWith("/sylavel/contract/企业周转2024-007.pdf"));
		// The first four bytes must be the PDF signature; ISO-8859-1 maps each byte to exactly one
		// character.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void repayPlanShowsPaidAndPendingPeriodsAndARowOpensItsDetail() throws Exception {
		UserInvestRecordActivity records = records(openCard(loginToUserCenter(), R.string.invest_record, UserInvestRecordActivityGroup.class));
		ListView repaying = tab(records, 0);
		AppDriver.waitUntil(() -> rows(repaying) == 1);
		row(repaying, 0).findViewById(R.id.tv_repay).performClick();
		UserRepayPlanActivity plan = AppDriver.start(AppDriver.nextStarted(records, UserRepayPlanActivity.class));
		ListView list = (ListView) plan.findViewById(R.id.listview);
		// The plan has six periods.
		AppDriver.waitUntil(() -> rows(list) == 6);
		assertEquals("企业周转2024-007", ((TextView) plan.findViewById(R.id.tv_repay_title)).getText().toString());
		// substring(0, 15) keeps the first three lines: "1/6\n" is 4 characters, "0.00\n" is 5 and
		// "79.17\n" is 6.
		assertEquals("1/6\n0.00\n79.17\n", AppDriver.texts(row(list, 0)).substring(0, 15));
		// The last period repays the whole principal, shown with a thousands separator, plus the
		// same interest.
		assertTrue(AppDriver.texts(row(list, 5)).startsWith("6/6\n10,000.00\n79.17\n"));
		// The finished image shows on a paid period and is GONE on a pending one.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_repay_accomplish_image).getVisibility());
		assertEquals(View.GONE, row(list, 5).findViewById(R.id.iv_repay_accomplish_image).getVisibility());
		// Header count plus 5 is the list position of data row 5.
		list.performItemClick(row(list, 5), list.getHeaderViewsCount() + 5, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertEquals("本金\n10000.00\n利息\n79.17\n", AppDriver.texts(detail.getWindow().getDecorView()));
	}

	@Test
	public void tradeRecordsListTheFundFlowsNewestFirstPagedAndARowOpensItsDialog() throws Exception {
		UserCenterMainActivity center = loginToUserCenter();
		// A 200.00 investment in loan "3" becomes the newest fund flow, so it is row 0.
		investThroughGateway("3", "200");
		UserTradeRecordActivity trades = openCard(center, R.string.trade_record, UserTradeRecordActivity.class);
		ListView list = (ListView) trades.findViewById(R.id.lv_trade_record);
		AppDriver.waitUntil(() -> rows(list) == 20);
		// The time is shown to the minute, and an outgoing investment shows a minus sign.
		assertTrue(AppDriver.texts(row(list, 0)).matches("投资\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n-200.00\n"));
		assertTrue(AppDriver.texts(row(list, 1)).startsWith("充值\n"));
		assertTrue(AppDriver.texts(row(list, 1)).endsWith("\n+5000.00\n"));
		list.setSelection(list.getCount() - 1);
		// The second page adds 6 rows to the first 20.
		AppDriver.waitUntil(() -> rows(list) == 26);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		String dialog = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(dialog, dialog.startsWith("支\n投资\n-200.00\n交易时间\n"));
		// The dialog ends with the balance after the 200.00 investment, the frozen amount and the
		// note naming the loan.
		assertTrue(dialog, dialog.endsWith("账户余额\n49800.00\n冻结金额\n0.00\n备　　注\n投资企业周转2024-003\n"));
	}

	@Test
	public void couponsTellUnusedUsedAndExpiredApartAndTheUsagePageOpens() throws Exception {
		UserCouponActivity coupons = openCard(loginToUserCenter(), R.string.my_coupon, UserCouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.lv_my_voucher);
		AppDriver.waitUntil(() -> rows(list) == 4);
		// The expiry date is 30 days from today, so the expected text is computed from the current
		// date.
		assertEquals("50\n投资红包\n5000\n有效期至" + LocalDate.now().plusDays(30) + "\n", AppDriver.texts(row(list, 0)));
		// An unused coupon shows no status icon; statusIcon() asserts that used and expired ones
		// do.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ivCouponStatus).getVisibility());
		assertTrue(AppDriver.texts(row(list, 2)).startsWith("30\n节日红包\n"));
		assertEquals(R.drawable.coupon_icon_expire, statusIcon(row(list, 2)));
		assertTrue(AppDriver.texts(row(list, 3)).startsWith("10\n注册红包\n"));
		assertEquals(R.drawable.coupon_icon_used, statusIcon(row(list, 3)));
		// The title bar's right button opens the usage page at the configured help URL.
		coupons.getRightButton().performClick();
		Intent usage = AppDriver.nextStarted(coupons, WebViewActivity.class);
		assertEquals(AppConfig.COUPON_HELP_URL, usage.getStringExtra("webUrl"));
	}

	@Test
	public void hplanShowsSummaryAndPagedEarningsThenDetailTabsAndAssetDetail() throws Exception {
		UserHplanActivity plan = openCard(loginToUserCenter(), R.string.user_plan, UserHplanActivity.class);
		ListView list = (ListView) plan.findViewById(R.id.lvHplan);
		AppDriver.waitUntil(() -> rows(list) == 20);
		String summary = AppDriver.texts(plan.findViewById(R.id.rl_user_head));
		// The pattern fixes the labels and the locked principal but lets the digits of yesterday's
		// earnings, total earnings and total assets vary.
		assertTrue(summary, summary.matches("昨日收益\\(元\\)\n1\\.8\\d\n累计收益\\(元\\)\n\\d\\d\\.\\d\\d\n总资产\\(元\\)\n10,5\\d\\d\\.\\d\\d\n锁定本金\\(元\\)\n500.00\n"));
		String yesterday = LocalDate.now().minusDays(1).toString();
		// Earnings rows are listed newest first, so row 0 is yesterday's.
		assertTrue(AppDriver.texts(row(list, 0)).startsWith(yesterday + "\n6.5\n"));
		// A jump to the end didn't load this list's next page; stepping through each row does, and
		// it brings 5 more rows.
		scrollDown(list);
		AppDriver.waitUntil(() -> rows(list) == 25);

		plan.findViewById(R.id.rl_user_head).performClick();
		UserAssetDetailHlanActivity asset = AppDriver.start(AppDriver.nextStarted(plan, UserAssetDetailHlanActivity.class));
		String assets = AppDriver.texts(asset.getWindow().getDecorView());
		assertTrue(assets, assets.contains(summary.split("\n")[5].replace(",", "")) && assets.contains("500.00"));

		// a failed redemption, as the platform records one after a refused payout
		Map<String, Object> failed = new HashMap<>(Map.of("id", "99", "date", yesterday, "redeemMoney", "300.00",
				"status", "redeem_fail", "reason", "银行处理失败"));
		// The server reads this state on its own thread, so the list is changed under the lock of
		// its state object; adding at index 0 makes the failed redemption the first row.
		synchronized (field(driver.server, "st")) {
			((List<Object>) field(userState(PHONE), "redeem")).add(0, failed);
		}
		plan.getRightButton().performClick();
		UserHplanDetailActivity detail = AppDriver.start(AppDriver.nextStarted(plan, UserHplanDetailActivity.class));
		ListView invests = (ListView) detail.findViewById(R.id.lv_inves);
		AppDriver.waitUntil(() -> rows(invests) == 3);
		assertTrue(AppDriver.texts(row(invests, 0)).startsWith("投资成功\n"));
		assertTrue(AppDriver.texts(row(invests, 0)).endsWith("\n2,500.00\n"));
		detail.findViewById(R.id.ll_redeem).performClick();
		// The redeem tab's view is private to the activity, so its list is reached through that
		// field.
		ListView redeems = (ListView) ((View) field(detail, "redeemView")).findViewById(R.id.lv_redeem);
		AppDriver.waitUntil(() -> rows(redeems) == 3);
		assertEquals("赎回失败\n" + yesterday + "\n300.00\n", AppDriver.texts(row(redeems, 0)));
		assertTrue(AppDriver.texts(row(redeems, 1)).startsWith("待审核\n"));
		redeems.performItemClick(row(redeems, 1), redeems.getHeaderViewsCount() + 1, 0);
		// A pending redemption opens no dialog when tapped; only a failed one does.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		redeems.performItemClick(row(redeems, 0), redeems.getHeaderViewsCount(), 0);
		String tip = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The failure tip is the fixed text followed by the reason stored in the record.
		assertTrue(tip, tip.startsWith(detail.getString(R.string.Hplan_redeem_fail_text) + "\n银行处理失败\n"));
	}

	@Test
	public void redeemChecksLimitAndCodeThenMovesPrincipalToBalanceAndTheRecordsShowIt() throws Exception {
		UserHplanActivity plan = openCard(loginToUserCenter(), R.string.user_plan, UserHplanActivity.class);
		// Waits until the plan info has loaded, which the redeem button's screen needs for its
		// limits.
		AppDriver.waitUntil(() -> field(plan, "planInfo") != null);
		// Principal and balance are read before the redemption so the transfer can be checked as
		// differences.
		BigDecimal principal = driver.server.hplanPrincipal(PHONE), balance = driver.server.balance(PHONE, "1");
		plan.findViewById(R.id.tv_charge).performClick();
		Intent redeemIntent = AppDriver.nextStarted(plan, UserRedemptionActivity.class);
		UserRedemptionActivity redeem = AppDriver.start(redeemIntent);
		EditText amount = (EditText) redeem.findViewById(R.id.et_user_redemption_input);
		amount.setText("99999");
		// An amount over the limit is clamped to the principal minus the 500.00 locked part; with
		// a principal of 1000.00 the field would show 500.00.
		String limit = principal.subtract(new BigDecimal("500.00")).toPlainString();
		assertEquals(limit, amount.getText().toString());
		amount.setText("200");
		redeem.findViewById(R.id.btn_user_redemption_submit).performClick();
		// Submit sends its request first and starts the confirm screen only when the answer
		// arrives, so the test waits for that start.
		AppDriver.waitUntil(() -> shadowOf(redeem).peekNextStartedActivity() != null);
		Intent confirmIntent = AppDriver.nextStarted(redeem, UserRedemptionConfirmActivity.class);
		UserRedemptionConfirmActivity confirm = AppDriver.start(confirmIntent);
		Button resend = (Button) confirm.findViewById(R.id.btn_send_code);
		assertFalse(resend.isEnabled());
		// The countdown starts at 60 and drops each second: after 1.5 s it shows 59, and after
		// 59.5 s it shows 1 with the button still disabled.
		AppDriver.idleFor(1500);
		assertEquals("重发(59)", resend.getText().toString());
		AppDriver.idleFor(58000);
		assertEquals("重发(1)", resend.getText().toString());
		assertFalse(resend.isEnabled());
		// At 61.5 s the countdown has ended, the label is back and the button is enabled again.
		AppDriver.idleFor(2000);
		assertEquals("获取验证码", resend.getText().toString());
		assertTrue(resend.isEnabled());
		// The code the server sent; the wrong code tried next is whichever of two fixed strings
		// differs from it.
		String code = driver.server.lastSmsCode(PHONE);

		((TextView) confirm.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		confirm.findViewById(R.id.btn_user_redemption_submit).performClick();
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码错误"));
		// After the error dialog is dismissed, the screen stays open and the principal hasn't
		// moved.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		assertFalse(confirm.isFinishing());
		assertEquals(principal, driver.server.hplanPrincipal(PHONE));

		((TextView) confirm.findViewById(R.id.et_code)).setText(code);
		confirm.findViewById(R.id.btn_user_redemption_submit).performClick();
		AppDriver.waitUntil(() -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("赎回200元"));
		// A correct code moves exactly 200 from the plan principal to the account balance.
		assertEquals(principal.subtract(new BigDecimal("200")), driver.server.hplanPrincipal(PHONE));
		assertEquals(balance.add(new BigDecimal("200")), driver.server.balance(PHONE, "1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		assertTrue(confirm.isFinishing());
		// Robolectric delivers no results between activities, so the test hands RESULT_OK back by
		// hand: first to the redeem screen, which then finishes, then to the plan screen, which
		// reloads.
		shadowOf(redeem).receiveResult(confirmIntent, Activity.RESULT_OK, null);
		assertTrue(redeem.isFinishing());
		shadowOf(plan).receiveResult(redeemIntent, Activity.RESULT_OK, null);
		// The header must show the new principal in the app's own two-decimal money format.
		String total = com.sylavel.p2p.util.CommonUtils.formatMoneyTwoDecimals(driver.server.hplanPrincipal(PHONE).toPlainString());
		AppDriver.waitUntil(() -> AppDriver.texts(plan.findViewById(R.id.rl_user_head)).contains("\n" + total + "\n"));

		plan.getRightButton().performClick();
		UserHplanDetailActivity detail = AppDriver.start(AppDriver.nextStarted(plan, UserHplanDetailActivity.class));
		detail.findViewById(R.id.ll_redeem).performClick();
		ListView redeems = (ListView) ((View) field(detail, "redeemView")).findViewById(R.id.lv_redeem);
		AppDriver.waitUntil(() -> rows(redeems) == 3);
		// The new redemption is listed first, dated today, as already redeemed.
		assertEquals("已赎回\n" + LocalDate.now() + "\n200.00\n", AppDriver.texts(row(redeems, 0)));
	}

	// ---- rules the jobs rest on

	@Test
	public void couponNotFindShowsTheEmptyState() throws Exception {
		// A second account that has no coupons.
		UserCouponActivity coupons = openCard(loginToUserCenter("13900000000"), R.string.my_coupon, UserCouponActivity.class);
		ListFootView footer = (ListFootView) field(coupons, "footerView");
		// An empty list has 0 rows both before and after loading, so the footer's state is what
		// shows that loading has ended.
		AppDriver.waitUntil(() -> footer.getViewState() == 7);
		assertEquals(0, rows((ListView) coupons.findViewById(R.id.lv_my_voucher)));
	}

	@Test
	public void tradeRecordTypesGiveTheAmountsSignAndColour() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Each description sets the sign; the last one gets no sign, and since it lacks "+" it
		// takes the other colour.
		String[][] cases = {{"转入到余额", "+50.00"}, {"解冻", "+50.00"}, {"从余额转出", "-50.00"}, {"冻结", "-50.00"},
				{"从冻结金额中转出", "50.00"}};
		for (String[] c : cases) {
			LoanDetail2 record = new LoanDetail2();
			record.setDescription(c[0]);
			// The adapter takes the amount from the owner name and the time from the title.
			record.setOwnerName("50.00");
			record.setTitle("2026-01-02 10:20:30");
			View row = new TradeRecordAdapter(screen, List.of(record)).getView(0, null, null);
			TextView money = (TextView) row.findViewById(R.id.tv_money);
			assertEquals(c[0], c[1], money.getText().toString());
			int colour = c[1].startsWith("+") ? R.color.trade_color_45a140 : R.color.trade_color_c72222;
			assertEquals(c[0], screen.getColor(colour), money.getCurrentTextColor());
			// The time is cut to the minute.
			assertEquals("2026-01-02 10:20", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		}
	}

	@Test
	public void redeemAmountAndCodeAreCheckedBeforeAnyRequest() throws Exception {
		loginToUserCenter();
		// A redeem limit of 100.00 sets the ceiling used by the clamping checks below.
		Intent intent = new Intent(driver.app, UserRedemptionActivity.class).putExtra("userRedeemLimit", "100.00")
				.putExtra("redeemLimitMoney", "50000.00").putExtra("projectId", "1");
		UserRedemptionActivity redeem = Robolectric.buildActivity(UserRedemptionActivity.class, intent).setup().get();
		EditText amount = (EditText) redeem.findViewById(R.id.et_user_redemption_input);
		// An empty amount is refused with a toast before any request is sent.
		redeem.findViewById(R.id.btn_user_redemption_submit).performClick();
		assertEquals(redeem.getString(R.string.redemption_not_null), ShadowToast.getTextOfLatestToast());
		// The input filter adds a leading 0, drops a third decimal and clamps 100.01 to the limit
		// of 100.00.
		amount.setText(".5");
		assertEquals("0.5", amount.getText().toString());
		amount.setText("1.256");
		assertEquals("1.25", amount.getText().toString());
		amount.setText("100.01");
		assertEquals("100.00", amount.getText().toString());
		// No SMS code exists, which shows the checks above made no request.
		assertEquals(null, driver.server.lastSmsCode(PHONE));
		redeem.findViewById(R.id.tv_user_quota).performClick();
		assertEquals(AppConfig.H5_BASE_URL + "/h5/introduction/rule",
				AppDriver.nextStarted(redeem, WebViewActivity.class).getStringExtra("webUrl"));

		UserRedemptionConfirmActivity confirm = Robolectric.buildActivity(UserRedemptionConfirmActivity.class,
				new Intent(driver.app, UserRedemptionConfirmActivity.class).putExtra("redeemMoney", "1").putExtra("projectId", "1")).setup().get();
		confirm.findViewById(R.id.btn_user_redemption_submit).performClick();
		assertEquals(confirm.getString(R.string.verify_verify_code_not_null), ShadowToast.getTextOfLatestToast());
		// Both placeholder forms are replaced, so the expected text matches whichever one the
		// resource uses.
		assertEquals(confirm.getString(R.string.redemption_code_tip).replace("%s", PHONE).replace("%1$s", PHONE),
				((TextView) confirm.findViewById(R.id.tv_user_redemption_phone_tip)).getText().toString());
	}

	// ---- helpers

	private static UserInvestRecordActivity records(Activity group) {
		// The group registers the records activity under this id in its local activity manager.
		return (UserInvestRecordActivity) ((ActivityGroup) group).getLocalActivityManager().getActivity("UserInvestRecordActivity");
	}

	/** Launches, taps the user-centre tab, logs in through the login screen and returns the user centre. */
	private UserCenterMainActivity loginToUserCenter() {
		return loginToUserCenter(PHONE);
	}

	private UserCenterMainActivity loginToUserCenter(String phone) {
		// Starts from the main tab and logs in with the given number through the login screen.
		return AppDriver.logInToUserCentre(driver.launchToMainTab(), phone);
	}

	/** Taps a card of the user centre and starts the screen it opens. */
	private static <T extends Activity> T openCard(UserCenterMainActivity center, int card, Class<T> screen) {
		// Taps the card, then starts the screen from the intent the user centre sent.
		AppDriver.tapCard(center, card);
		return AppDriver.start(AppDriver.nextStarted(center, screen));
	}

	/** Invests through the API and the depository page, as the invest flow does. */
	private void investThroughGateway(String loanId, String amount) throws Exception {
		// The API call creates an order on the server; posting the trade password to that order's
		// gateway page completes the investment.
		new ApiClient().yeepayInvestAndDemand(new BigDecimal(amount), loanId, "");
		post(driver.server.rootUrl() + "/gateway/" + driver.server.lastOrderId(), "tradePwd=123456");
	}

	private static String post(String url, String form) throws Exception {
		// getInputStream throws on an error status, so a refused gateway post fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Taps a tab of the investment records' indicator and returns that tab's list. Robolectric draws no frames for the
	 * pager's smooth scroll, so the test reports the pager settled, as it does on a device when the scroll ends.
	 */
	private static ListView tab(UserInvestRecordActivity records, int tab) throws Exception {
		((ViewGroup) records.findViewById(R.id.indicator)).getChildAt(tab).performClick();
		// Reports the scroll state as 0 (idle) so the activity handles the page change, then idles
		// 100 ms to let it run.
		records.onPageScrollStateChanged(0);
		AppDriver.idleFor(100);
		// The tab's index gives its title, and the title keys the page view that holds the list.
		String title = ((List<String>) field(records, "tabTitles")).get(tab);
		View page = ((Map<String, View>) field(records, "tabViews")).get(title);
		return (ListView) page.findViewById(R.id.lv_invesr_record);
	}

	/** Scrolls a list down row by row, as a finger would, to its end. */
	private static void scrollDown(ListView list) {
		// getCount is read again on every pass, so rows loaded while scrolling are also stepped
		// through until the end.
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			AppDriver.idleFor(20);
		}
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter, so header and footer views are excluded; a list without
		// headers or footers would fail this cast.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A data row of a list, bound by the list's adapter as the list shows it. */
	private static View row(ListView list, int index) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Binds a fresh view with no recycled view, so the row reflects the adapter's data whether
		// or not it is on screen.
		return adapter.getView(index, null, list);
	}

	private static int statusIcon(View couponRow) {
		ImageView icon = (ImageView) couponRow.findViewById(R.id.ivCouponStatus);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The drawable's source resource id, compared with the expected status icons.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The server replacement's record of a user (its state, read under its lock). */
	private Object userState(String phone) throws Exception {
		Object st = field(driver.server, "st");
		// The state's private lookup by user name is called by reflection with the phone number.
		java.lang.reflect.Method byName = st.getClass().getDeclaredMethod("byName", String.class);
		byName.setAccessible(true);
		return byName.invoke(st, phone);
	}

	private static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		// Looks in the object's class first, then up through its superclasses; a name that no
		// class declares ends in a NullPointerException once the superclass is null.
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}
}
