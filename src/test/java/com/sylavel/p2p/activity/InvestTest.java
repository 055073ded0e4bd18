/*
 * Robolectric tests that drive the app's loan and invest screens end to end through AppDriver,
 * against the server it holds in driver.server. Each test taps views, starts the next activity
 * from the intent the previous one queued, and feeds results back with receiveResult, as the
 * system would when a screen finishes. Screens started for a result are found by forResult, which
 * drains the shared queue of the starting activity's shadow. After the flows, the tests check the
 * server's balances, coupon state and loan amounts. The rest of the helpers find views in trees,
 * lists and the calendar grid, place bids and read dialog text.
 */
package com.sylavel.p2p.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.testing.AppDriver;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.calendar.DayAdapter;
import com.sylavel.p2p.widget.loopview.LoopSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InvestTest {

	/**
	 * The driver of the current test, which holds the app context and the server the screens talk
	 * to.
	 */
	private AppDriver driver;

	@Before
	public void setUp() {
		// A new driver for every test, so each test launches the app itself and never reuses
		// another test's driver.
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs after every test, failing ones included, so the driver is stopped even when an
		// assertion throws.
		driver.stop();
	}

	/** The next start for a result of that activity, waiting for it (the queue is shared, as above). */
	private static ShadowActivity.IntentForResult forResult(android.app.Activity from, Class<?> expected) {
		// A one-element array because the lambda below can only capture effectively final locals;
		// it carries the match out of waitUntil.
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		AppDriver.waitUntil(() -> {
			// Each poll removes an entry from the queue, so starts of other activities seen here
			// are dropped for good; when the queue is empty the lambda returns false and waitUntil
			// tries again.
			for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
				// Matches on the component's class name, so the intent must name its target class
				// explicitly.
				if (expected.getName().equals(r.intent.getComponent().getClassName())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void loanDetailsFromTheHomeList() {
		MainTabActivity main = driver.launchToMainTab();
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(main, 0);
		ListView list = home.findViewById(R.id.lvRecommendProject);
		// The list fills in the background; entries counts only data rows, so headers and footers
		// don't satisfy the wait.
		AppDriver.waitUntil(() -> entries(list) >= 4);

		// The second data row (one past the headers) is loan 2, which opens the plain detail
		// screen, while the first row opens the H-plan screen.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		LoanDetailActivity detail = AppDriver.start(AppDriver.started(LoanDetailActivity.class));
		TextView bid = detail.findViewById(R.id.Tv_project_bid_sure);
		// The bid button only gets its listener once the details are loaded, so this wait gates
		// every check below.
		AppDriver.waitUntil(bid::hasOnClickListeners);
		String shown = AppDriver.texts(detail.getWindow().getDecorView());
		// The shown text is the assertion message, so a failure prints everything on the screen.
		assertTrue(shown, shown.contains("车辆抵押") && shown.contains("银行存管") && shown.contains("按月付息，到期还本"));
		assertEquals(detail.getString(R.string.loan_immidiate_invest), bid.getText().toString());
		ListView panel = detail.findViewById(R.id.footer);
		assertEquals(driver.server.rootUrl() + "/h5/loan/2", panel.getAdapter().getItem(panel.getHeaderViewsCount()));
		// Builds the panel's first data row through the adapter to reach the WebView inside it.
		WebView description = (WebView) panel.getAdapter().getView(panel.getHeaderViewsCount(), null, panel).findViewById(R.id.PullToScrollWV);
		assertEquals(driver.server.rootUrl() + "/h5/loan/2", shadowOf(description).getLastLoadedUrl());
		detail.findViewById(R.id.loan_arrowUp).performClick(); // the arrow slides the description panel up
		// Reads the private panelState field by reflection and compares it with the value the
		// panel holds after the arrow click.
		assertEquals(0x0c, (int) ReflectionHelpers.getField(detail.findViewById(R.id.pulltoscroll), "panelState"));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		LoanDetailHplanActivity hplan = AppDriver.start(AppDriver.started(LoanDetailHplanActivity.class));
		TextView hbid = hplan.findViewById(R.id.Tv_project_bid_sure);
		AppDriver.waitUntil(hbid::hasOnClickListeners);
		TextView countdown = hplan.findViewById(R.id.Hplan_detail_remainTime).findViewById(R.id.Tv_detail_tip);
		String before = countdown.getText().toString();
		// Idling two seconds must change the countdown text, which proves it ticks and isn't set
		// once.
		AppDriver.idleFor(2000);
		assertTrue(before, before.startsWith("9天23时") && !before.equals(countdown.getText().toString()));
		WebView page = hplan.findViewById(R.id.loan_detail_hplan_WV);
		assertEquals(driver.server.rootUrl() + "/h5/hplan-detail", shadowOf(page).getLastLoadedUrl());
		// The right button opens the question page in a WebViewActivity, with the URL passed in
		// the "webUrl" extra.
		hplan.getRightButton().performClick();
		Intent qa = shadowOf(hplan).getNextStartedActivity();
		assertEquals(driver.server.rootUrl() + "/h5/demandLoan-question", qa.getStringExtra("webUrl"));
		WebViewActivity qaPage = AppDriver.start(qa);
		assertEquals(qa.getStringExtra("webUrl"), shadowOf((WebView) qaPage.findViewById(R.id.webview)).getLastLoadedUrl());
		hbid.performClick();
		// Only checks that the bid button starts LoanInvestActivity for a result; the screen isn't
		// started here.
		forResult(hplan, LoanInvestActivity.class);

		// the project tab's lists open details too; a full H-plan issue's button says so
		ProjectMainActivity projects = (ProjectMainActivity) AppDriver.openTab(main, 1);
		// The project tab's time-sorted page is a private field, read by reflection.
		ListView byTime = ((View) ReflectionHelpers.getField(projects, "pageTime")).findViewById(R.id.listview);
		AppDriver.waitUntil(() -> entries(byTime) > 5);
		// The loop doesn't stop at a match, so every row with that name is clicked.
		for (int i = 0; i < entries(byTime); i++) {
			if ("H计划第2期".equals(((LoanItem) byTime.getAdapter().getItem(byTime.getHeaderViewsCount() + i)).getName())) {
				byTime.performItemClick(null, byTime.getHeaderViewsCount() + i, 0);
			}
		}
		LoanDetailHplanActivity full = AppDriver.start(AppDriver.started(LoanDetailHplanActivity.class));
		TextView fullBid = full.findViewById(R.id.Tv_project_bid_sure);
		// A full issue ends with this text on the button and no click listener, so tapping it does
		// nothing.
		AppDriver.waitUntil(() -> "认购结束".contentEquals(fullBid.getText()));
		assertFalse(fullBid.hasOnClickListeners());
	}

	/** Opens loan 2 from the home list and its invest screen from the bid button. */
	private LoanInvestActivity openInvest(MainTabActivity main) {
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(main, 0);
		ListView list = home.findViewById(R.id.lvRecommendProject);
		AppDriver.waitUntil(() -> entries(list) >= 4);
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		LoanDetailActivity detail = AppDriver.start(AppDriver.started(LoanDetailActivity.class));
		TextView bid = detail.findViewById(R.id.Tv_project_bid_sure);
		AppDriver.waitUntil(() -> bid.hasOnClickListeners());
		bid.performClick();
		// Starts the invest screen from the intent the detail screen sent for a result.
		return AppDriver.start(forResult(detail, LoanInvestActivity.class).intent);
	}

	/** Logs in on the login screen the activity opened (request code 1) and hands the result back. */
	private void login(android.app.Activity from, String name) {
		ShadowActivity.IntentForResult req = forResult(from, UserLoginActivity.class);
		// Screens that need a user ask for login with request code 1; any other code fails here.
		assertEquals(1, req.requestCode);
		UserLoginActivity login = AppDriver.start(req.intent);
		AppDriver.logIn(login, name, "abc123");
		// Hands the login screen's result code and data back to the caller, as the system would on
		// finish, so its onActivityResult continues the interrupted step.
		shadowOf(from).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Plays the browser: posts the depository page's form to the server and returns the URL it redirects to. */
	private static String submitDepositoryPage(String html, String form) throws Exception {
		// Takes the first action attribute of the page's form as the address to post to.
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
		assertTrue(html, action.find());
		HttpURLConnection c = (HttpURLConnection) new URL(action.group(1)).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The form is written as the request body in UTF-8, e.g. "tradePwd=123456".
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply redirects with a location.replace('…') script; its quoted argument is the URL
		// the web screen would open next.
		Matcher next = Pattern.compile("location.replace\\('([^']+)'\\)").matcher(reply);
		assertTrue(reply, next.find());
		return next.group(1);
	}

	@Test
	public void investWithACouponThroughTheDepositoryPage() throws Exception {
		MainTabActivity main = driver.launchToMainTab();
		LoanInvestActivity invest = openInvest(main);
		((EditText) invest.findViewById(R.id.etBidAmount)).setText("5000");
		// Tapping the balance while logged out opens login; the login helper asserts the request
		// code.
		invest.findViewById(R.id.invest_avaliable_money).performClick();
		login(invest, "demo01");
		AppDriver.waitUntil(() -> invest.findViewById(R.id.tvCoupon) != null);
		// Waits for outstanding requests so that the null order id below holds after everything
		// sent.
		AppDriver.awaitRequests();
		assertNull(driver.server.lastOrderId()); // logging in from the balance sends no bid

		invest.findViewById(R.id.tvCoupon).performClick();
		ShadowActivity.IntentForResult pick = forResult(invest, UserCouponActivity.class);
		// The coupon picker is opened with request code 10.
		assertEquals(10, pick.requestCode);
		UserCouponActivity coupons = AppDriver.start(pick.intent);
		ListView couponList = coupons.findViewById(R.id.lv_my_voucher);
		// Waits until at least one coupon row beyond the headers and footers has loaded.
		AppDriver.waitUntil(() -> couponList.getAdapter().getCount() > couponList.getHeaderViewsCount() + couponList.getFooterViewsCount());
		// Picking the first coupon finishes the picker with its result, which is then handed to
		// the invest screen.
		couponList.performItemClick(null, couponList.getHeaderViewsCount(), 0);
		assertTrue(coupons.isFinishing());
		shadowOf(invest).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("投资红包", ((TextView) invest.findViewById(R.id.tvCouponName)).getText().toString());

		invest.findViewById(R.id.btnBid).performClick();
		ShadowActivity.IntentForResult page = forResult(invest, WebViewActivity.class);
		// The bid opens the depository page in a WebViewActivity with request code 3, its HTML in
		// the "htmlData" extra.
		assertEquals(3, page.requestCode);
		WebViewActivity web = AppDriver.start(page.intent);
		String callback = submitDepositoryPage(page.intent.getStringExtra("htmlData"), "tradePwd=123456");
		WebView webView = web.findViewById(R.id.webview);
		// only a page on the server's host under /trusteeship (but not its web/s2s return pages) is the callback
		for (String other : new String[] {driver.server.rootUrl() + "/gateway/" + driver.server.lastOrderId(),
				"http://elsewhere.example/trusteeship/callback", driver.server.rootUrl() + "/trusteeship_return_web"}) {
			shadowOf(webView).getWebViewClient().onPageStarted(webView, other, null);
			assertFalse(other, web.isFinishing());
		}
		shadowOf(webView).getWebViewClient().onPageStarted(webView, callback, null);
		assertTrue(web.isFinishing());
		// Only the result code goes back; the invest screen gets no data and must work with null.
		shadowOf(invest).receiveResult(page.intent, shadowOf(web).getResultCode(), null);

		android.app.Dialog success = ShadowDialog.getLatestDialog();
		assertEquals(invest.getString(R.string.invest_success), content(success));
		assertEquals("used", driver.server.couponStatus("C1001"));
		assertEquals(new BigDecimal("45050.00"), driver.server.balance("13800000000", "1")); // 5000 out, the coupon's 50 back
		// The remaining amount was 60000 before this bid (the refusal test sees it untouched), and
		// 60000 - 5000 gives 55000.
		assertEquals(new BigDecimal("55000.00"), driver.server.loanRemaining(2));
		assertEquals(4, driver.server.investmentCount("13800000000"));
		// Confirming the success dialog finishes the invest screen and starts the main tab with a
		// "PushReceiver" bundle.
		success.findViewById(R.id.btnSubmit).performClick();
		assertTrue(invest.isFinishing());
		assertNotNull(AppDriver.started(MainTabActivity.class).getBundleExtra("PushReceiver"));
	}

	/** The first view of the tree that matches. */
	private static View first(View v, Predicate<View> match) {
		// Depth-first, parent before children; returns null when no view in the tree matches.
		if (match.test(v)) {
			return v;
		}
		// The instanceof check in the condition makes plain views skip the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = first(((ViewGroup) v).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list whose taps go to the given screen. */
	private static ListView listOf(View root, Object listener) {
		// Compares the listener by identity, so the list is found by the object handling its taps,
		// such as the records activity.
		return (ListView) first(root, v -> v instanceof ListView && ((ListView) v).getOnItemClickListener() == listener);
	}

	private static int entries(ListView list) {
		// Data rows only: 6 adapter items with one header and one footer give 4.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The calendar's grid of the shown month and the cell of a day in it. */
	private static GridView grid(PaymentCalendarActivity calendar) {
		// Takes the flipper's first child as the grid of the month on screen.
		return (GridView) ((ViewGroup) calendar.findViewById(R.id.flipper)).getChildAt(0);
	}

	private static int cell(GridView grid, int day) {
		DayAdapter days = (DayAdapter) grid.getAdapter();
		// Scans the adapter's selectable range shifted down by seven positions.
		for (int pos = days.getSelectableStart() - 7; pos <= days.getSelectableEnd() - 7; pos++) {
			// Compares the cell text before its first dot with the day, so a cell reading "12.5"
			// matches day 12.
			if (days.getCellText(pos).split("\\.")[0].equals(String.valueOf(day))) {
				return pos;
			}
		}
		// Fails the test when the day has no cell in that range.
		throw new AssertionError("no day " + day);
	}

	private static int mark(GridView grid, int day) {
		View state = grid.getAdapter().getView(cell(grid, day), null, grid).findViewById(R.id.tvState);
		// 0 when the state view has no background, otherwise the drawable's resource id, to
		// compare with R.drawable values.
		return state.getBackground() == null ? 0 : shadowOf(state.getBackground()).getCreatedFromResId();
	}

	@Test
	public void repaymentCalendarAndInvestRecordOpenTheirLoans() {
		MainTabActivity main = driver.launchToMainTab();
		// Selecting the user tab while logged out asks for login first.
		main.selectTab(2);
		login(main, "demo01");
		UserCenterMainActivity center = (UserCenterMainActivity) AppDriver.openTab(main, 2);
		AppDriver.tapCard(center, R.string.payment_calendar);
		PaymentCalendarActivity calendar = AppDriver.start(AppDriver.started(PaymentCalendarActivity.class));
		ListView list = calendar.findViewById(R.id.user_payment_listview);
		AppDriver.waitUntil(() -> entries(list) > 0);
		// this month: the third of six repayments of loan 7, 0-3 days ahead (the server's seed)
		LocalDate today = LocalDate.now();
		// Keeps the day in this month: on day 29 of a 30-day month min(3, 1) gives day 30, and on
		// the last day it is today.
		LocalDate loan7 = today.plusDays(Math.min(3, today.lengthOfMonth() - today.getDayOfMonth()));
		assertEquals(1, entries(list));
		assertTrue(AppDriver.texts(list).contains("企业周转2024-007"));
		// When the repayment falls on today the mark may differ, so that case passes without the
		// solid circle.
		AppDriver.waitUntil(() -> mark(grid(calendar), loan7.getDayOfMonth()) == R.drawable.calendar_payment_solid_circle
				|| loan7.equals(today));
		// Checks a day without a repayment: day 1, or day 2 when the repayment is on day 1.
		assertEquals(0, mark(grid(calendar), loan7.getDayOfMonth() == 1 ? 2 : 1));

		// the first repayment of loan 2 (invested two days ago) is a month on
		LocalDate loan2 = today.minusDays(2).plusMonths(1);
		// Months between now and loan2, counting year change: from December to next January gives
		// 1 - 12 + 12 = 1 click.
		for (int m = 0; m < loan2.getMonthValue() - today.getMonthValue() + 12 * (loan2.getYear() - today.getYear()); m++) {
			calendar.findViewById(R.id.nextMonth).performClick();
			// Each month change shows a loading dialog; waiting for it to close lets the list and
			// grid refresh.
			AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// The month of loan 2 lists two repayments; tapping the day narrows the list to loan 2's.
		assertEquals(2, entries(list));
		GridView days = grid(calendar);
		days.performItemClick(null, cell(days, loan2.getDayOfMonth()), 0);
		assertEquals(1, entries(list));
		assertTrue(AppDriver.texts(list).contains("车贷宝2024-002"));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(calendar).getNextStartedActivity();
		// The calendar passes the loan id as the string extra "id".
		assertEquals("2", open.getStringExtra("id"));
		LoanDetailActivity detail = AppDriver.start(open);
		AppDriver.waitUntil(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("车贷宝2024-002SB20240002"));

		// an invest record opens its loan as well
		AppDriver.tapCard(center, R.string.invest_record);
		UserInvestRecordActivityGroup group = AppDriver.start(AppDriver.started(UserInvestRecordActivityGroup.class));
		// The group hosts the list activity under its class name followed by 0.
		UserInvestRecordListActivity records = (UserInvestRecordListActivity) group.getLocalActivityManager()
				.getActivity(UserInvestRecordListActivity.class.getName() + 0);
		((ShadowActivity) Shadow.extract(records)).setParent(group);
		ListView recordList = listOf(group.getWindow().getDecorView(), records);
		AppDriver.waitUntil(() -> entries(recordList) > 0);
		recordList.performItemClick(null, recordList.getHeaderViewsCount(), 0);
		Intent fromRecord = ((ShadowActivity) Shadow.extract(group)).getNextStartedActivity();
		assertEquals(LoanDetailActivity.class.getName(), fromRecord.getComponent().getClassName());
		LoanDetailActivity recordDetail = AppDriver.start(fromRecord);
		AppDriver.waitUntil(() -> AppDriver.texts(recordDetail.getWindow().getDecorView()).contains("企业周转2024-007"));
		// A repaying loan's button shows the repay text instead of the invest one.
		assertEquals(recordDetail.getString(R.string.loan_project_repay),
				((TextView) recordDetail.findViewById(R.id.Tv_project_bid_sure)).getText().toString());
	}

	/** A link the user taps in the page, as the browser hands it to the activity. */
	private static void tap(WebView webView, String url) {
		// Calls the activity's WebViewClient directly, the way the browser reports a tapped link.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	@Test
	public void bannerPageWithItsLinks() throws Exception {
		MainTabActivity main = driver.launchToMainTab();
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(main, 0);
		ListView list = home.findViewById(R.id.lvRecommendProject);
		AppDriver.waitUntil(() -> entries(list) >= 4);
		View banner = first(home.getWindow().getDecorView(), LoopSwitchView.class::isInstance);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, which opens the banner's
		// page.
		banner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		WebViewActivity web = AppDriver.start(AppDriver.started(WebViewActivity.class));
		WebView webView = web.findViewById(R.id.webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith(driver.server.rootUrl() + "/h5/activity/"));
		// Before login the page is loaded without a userId header.
		assertNull(shadowOf(webView).getLastAdditionalHttpHeaders().get("userId"));

		// a link needing a user logs in first, then the page reloads with the user
		tap(webView, "sylavel://coupon");
		login(web, "demo01");
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertNotNull(shadowOf(webView).getLastAdditionalHttpHeaders().get("userId"));

		tap(webView, "sylavel://coupon");
		AppDriver.started(UserCouponActivity.class);
		tap(webView, "sylavel://realName");
		AppDriver.started(RealNameAuthSuccessActivity.class);
		tap(webView, "sylavel://charge");
		AppDriver.started(UserChargeActivity.class);
		tap(webView, "sylavel://oneKeyTransfer");
		AppDriver.started(UserDirectTransferActivity.class);
		tap(webView, "sylavel://login");
		// The login link while logged in only shows a toast.
		assertEquals("账号已登录", ShadowToast.getTextOfLatestToast());
		tap(webView, "sylavel://regist");
		assertEquals(web.getString(R.string.registe_web_h), ShadowToast.getTextOfLatestToast());
		// Loan 8 of type 0 opens the H-plan screen; its button counts down to opening.
		tap(webView, "sylavel://loanDetail?id=8&type=0");
		LoanDetailHplanActivity opening = AppDriver.start(AppDriver.started(LoanDetailHplanActivity.class));
		TextView bid = opening.findViewById(R.id.Tv_project_bid_sure);
		AppDriver.waitUntil(() -> bid.getText().toString().startsWith("距离开放"));
		tap(webView, "sylavel://invest");
		// The invest link closes the web screen.
		assertTrue(web.isFinishing());
	}

	@Test
	public void moreDetailsByExplicitIntent() {
		// A "null" string as the guarantee description makes the risk text show "暂无".
		Intent intent = new Intent(driver.app, LoanMoreDetailsActivity.class).putExtra("id", "2")
				.putExtra("description", "车辆抵押借款").putExtra("guaranteeCompanyDescription", "null");
		LoanMoreDetailsActivity more = AppDriver.start(intent);
		assertEquals("车辆抵押借款", ((TextView) more.findViewById(R.id.Tv_moredetails_describe_text)).getText().toString());
		assertEquals("暂无", ((TextView) more.findViewById(R.id.Tv_moredetails_risk_text)).getText().toString());
		TextView right = more.findViewById(R.id.Tv_loan_more_details_right);
		// The right tab moves the pager to page 1 and takes the title color.
		right.performClick();
		assertEquals(1, more.viewPager.getCurrentItem());
		assertEquals(more.getResources().getColor(R.color.main_title_background_color), right.getCurrentTextColor());
	}

	/** The invest screen of loan 2 with the user logged in through its own login link. */
	private LoanInvestActivity investLoggedIn(String name) {
		LoanInvestActivity invest = openInvest(driver.launchToMainTab());
		// Logging in through the balance link opens the login screen, which the login helper
		// completes.
		invest.findViewById(R.id.invest_avaliable_money).performClick();
		login(invest, name);
		return invest;
	}

	private static android.app.Dialog bid(LoanInvestActivity invest, String amount) {
		((EditText) invest.findViewById(R.id.etBidAmount)).setText(amount);
		// Remembers the latest dialog so the wait accepts only a new, showing one with a submit
		// button.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		invest.findViewById(R.id.btnBid).performClick();
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String content(android.app.Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.contentTextView)).getText().toString();
	}

	@Test
	public void investAmountIsCheckedOnScreenAndByTheServer() {
		LoanInvestActivity invest = investLoggedIn("demo01");
		EditText amount = invest.findViewById(R.id.etBidAmount);
		invest.findViewById(R.id.btnBid).performClick();
		// An empty amount is refused on screen with a toast.
		assertEquals(invest.getString(R.string.tip_amount_empty), ShadowToast.getTextOfLatestToast());
		amount.setText("50");
		invest.findViewById(R.id.btnBid).performClick();
		assertEquals(invest.getString(R.string.tip_amount_less_min), ShadowToast.getTextOfLatestToast());
		amount.setText("70000");
		// The field itself caps the amount, turning 70000 into 60000.
		assertEquals("60000", amount.getText().toString());
		// Investing all fills in 50000.
		invest.findViewById(R.id.invest_allInvest).performClick();
		assertEquals("50000", amount.getText().toString());
		// 150 passes the screen's checks but the server refuses it, and the loan's remaining
		// amount stays 60000.
		android.app.Dialog refused = bid(invest, "150");
		assertEquals("投资金额须为100元的整数倍", content(refused));
		assertEquals(new BigDecimal("60000.00"), driver.server.loanRemaining(2));
	}

	@Test
	public void serverRefusalsOpenTheirDialogs() {
		LoanInvestActivity invest = investLoggedIn("demo01");
		// 60000 is refused for low balance; submitting opens recharge with request code 4.
		android.app.Dialog recharge = bid(invest, "60000");
		assertTrue(content(recharge), content(recharge).contains("余额不足"));
		recharge.findViewById(R.id.btnSubmit).performClick();
		assertEquals(4, forResult(invest, UserChargeActivity.class).requestCode);
		// 50500 gets the transfer dialog; submitting opens transfer with request code 5.
		android.app.Dialog transfer = bid(invest, "50500");
		assertTrue(content(transfer), content(transfer).contains("一键转入"));
		transfer.findViewById(R.id.btnSubmit).performClick();
		assertEquals(5, forResult(invest, UserDirectTransferActivity.class).requestCode);

		// not logged in: the bid logs in first and then goes on (a user without a trade password)
		CommonUtils.logout(driver.app);
		// A fresh invest screen from a copy of the same intent, now logged out.
		LoanInvestActivity again = AppDriver.start(new Intent(invest.getIntent()));
		((EditText) again.findViewById(R.id.etBidAmount)).setText("1000");
		again.findViewById(R.id.btnBid).performClick();
		// Captured after the bid click, so only a dialog raised after login counts.
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		login(again, "demo03");
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
		// This user has no trade password, so the bid stops at this dialog.
		assertEquals("请先设置交易密码", content(ShadowDialog.getLatestDialog()));

		// no real name: the screen asks for it before sending anything
		CommonUtils.logout(driver.app);
		LoanInvestActivity third = AppDriver.start(new Intent(invest.getIntent()));
		third.findViewById(R.id.invest_avaliable_money).performClick();
		login(third, "demo02");
		third.findViewById(R.id.btnBid).performClick();
		android.app.Dialog realName = ShadowDialog.getLatestDialog();
		// This user has no real name; the dialog comes up at once, and submitting opens the
		// real-name screen.
		assertEquals(third.getString(R.string.my_bankcard_dialog_text), content(realName));
		realName.findViewById(R.id.btnSubmit).performClick();
		AppDriver.started(RealNameAuthActivity.class);
	}
}
