/*
 * Robolectric tests that walk the app through its launcher, guide, main tabs, home, project list,
 * news and base screens, each against a test server held by an AppDriver. Every test gets a new
 * driver in setUp, and tearDown stops whichever driver is current at the end. Some tests stop the
 * driver early to run with no server, or swap in a driver whose server announces a newer version.
 * Asynchronous loads are awaited by polling list counts, footer states or flags with
 * AppDriver.waitUntil, or by idling the clock. Started screens are checked through
 * AppDriver.started, and private helpers fake touch gestures, feed messages straight into a
 * screen's handler and count a list's data rows.
 */
package com.sylavel.p2p.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.StickyRecordAdapter;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.net.ApiClient;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.testing.AppDriver;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Recreated for each test. Tests that need another server reassign it, so tearDown stops the
	 * last one assigned.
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

	// ---------------------------------------------------------------- 1. start

	@Test
	public void firstLaunchShowsTheGuideWhoseSkipAndGoMainOpenTheMainTabs() {
		// setup() runs the activity through create, start and resume. Nothing has stored "first"
		// yet, so this launch is treated as a first launch and should lead to the guide.
		SylavelLauncherActivity launcher = Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
		// Advances the clock so the launcher's delayed step runs before its started intent is
		// read.
		AppDriver.idleFor(300);
		GuideActivity guide = AppDriver.start(AppDriver.nextStarted(launcher, GuideActivity.class));
		assertTrue(launcher.isFinishing());
		ViewPager pager = guide.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		AppDriver.idleFor(100);
		// Page 0 of the three hides its go-main button, so only skip can leave from there.
		View first = pager.getChildAt(0);
		assertEquals(View.GONE, first.findViewById(R.id.btnGoMain).getVisibility());
		first.findViewById(R.id.btnSkip).performClick();
		AppDriver.started(MainTabActivity.class);
		assertTrue(guide.isFinishing());

		// A fresh guide whose pager is set to the last page (index 2 of 3) without animation.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager2 = again.findViewById(R.id.viewPager);
		pager2.setCurrentItem(2, false);
		AppDriver.idleFor(100);
		// The pager also keeps neighbouring pages as children, so child order need not match page
		// index. The loop clicks whichever child shows its go-main button.
		for (int i = 0; i < pager2.getChildCount(); i++) {
			View goMain = pager2.getChildAt(i).findViewById(R.id.btnGoMain);
			if (goMain.getVisibility() == View.VISIBLE) {
				goMain.performClick();
			}
		}
		AppDriver.started(MainTabActivity.class);
	}

	@Test
	public void laterLaunchCountsDownToTheMainTabs() {
		// Storing first=false makes the launcher skip the guide and count down instead.
		new PreferenceStore(driver.app).saveSettingBoolean("first", false);
		SylavelLauncherActivity launcher = Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
		// After one of the two idle seconds, the skip label reads one second left. After the
		// second idle second, the main tabs start.
		AppDriver.idleFor(1000);
		assertEquals("1秒", launcher.skipButton.getText().toString());
		// BACK is consumed by onKeyDown returning true, and it starts nothing while the countdown
		// runs.
		assertTrue("BACK is swallowed", launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(shadowOf(launcher).peekNextStartedActivity());
		AppDriver.idleFor(1000);
		AppDriver.started(MainTabActivity.class);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void storedAdvertShowsItsTextAndATapOpensIt() {
		// The advert is saved before the launcher is built, so the launcher finds it when it is
		// created and shows its title and text.
		PushMessage ad = new PushMessage();
		ad.setTitle("春季活动");
		ad.setContent("新用户加息");
		ad.setLinkUrl(driver.server.rootUrl() + "/h5/activity/1");
		ad.setPictureUrl(driver.server.rootUrl() + "/static/ad.png");
		CommonUtils.savePushModel(driver.app, ad);
		new PreferenceStore(driver.app).saveSettingBoolean("first", false);

		SylavelLauncherActivity launcher = Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
		assertEquals("春季活动", ((TextView) launcher.findViewById(R.id.tv_ad_text_title)).getText().toString());
		assertEquals("新用户加息", ((TextView) launcher.findViewById(R.id.tv_ad_text)).getText().toString());
		// A tap on the picture is expected to start both the advert's web page, with its link and
		// title as extras, and the main tabs.
		launcher.findViewById(R.id.launcherImage).performClick();
		Intent web = AppDriver.started(WebViewActivity.class);
		AppDriver.started(MainTabActivity.class);
		assertEquals(ad.getLinkUrl(), web.getStringExtra("bannerWebUrl"));
		assertEquals("春季活动", web.getStringExtra("titleName"));

		// its skip button goes straight to the main tabs
		SylavelLauncherActivity second = Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
		// The saved advert is still stored, so a second launcher shows it again. Its skip text
		// goes to the main tabs without opening the page.
		second.findViewById(R.id.btn_ad_skip_text).performClick();
		AppDriver.started(MainTabActivity.class);
	}

	// ---------------------------------------------------------------- 2. main tabs

	@Test
	public void mainTabsSwitchByTapAndBroadcastGateTheUserCentreAndLeaveOnTwoBacks() {
		MainTabActivity main = driver.launchToMainTab();
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		main.getTabHost().getTabWidget().getChildAt(1).performClick();
		assertTrue(AppDriver.tabScreen(main) instanceof ProjectMainActivity);
		// Switching by broadcast: the MAIN_TAB extra is the tab index, and 3 is the news screen.
		// The idle lets the broadcast be delivered before the check.
		main.sendBroadcast(new Intent("android.intent.action.MAIN_TAB").putExtra("MAIN_TAB", 3));
		AppDriver.idleFor(10);
		assertTrue(AppDriver.tabScreen(main) instanceof NewsInfoMainActivity);

		// Tab 2 with no user logged in starts login for result with request code 1 and keeps the
		// current tab at 3.
		main.getTabHost().getTabWidget().getChildAt(2).performClick();
		ShadowActivity.IntentForResult login = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		assertEquals(3, main.getTabHost().getCurrentTab());

		// The same BACK event sent twice: the first shows the exit tip and keeps the activity, the
		// second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.tip_exit_twice), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());

		// ExitActivity is expected to be finishing as soon as setup() returns.
		assertTrue(Robolectric.buildActivity(ExitActivity.class).setup().get().isFinishing());
	}

	// ---------------------------------------------------------------- 3. home

	@Test
	public void homeShowsBannersRiskHeaderAndRecommendedLoansWhichOpenTheirDetail() {
		MainTabActivity main = driver.launchToMainTab();
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(main, 0);
		ListView list = home.findViewById(R.id.lvRecommendProject);
		// Waits until the home footer reaches view state 0 before reading texts and rows.
		AppDriver.waitUntil(() -> ((ListFootView) ReflectionHelpers.getField(home, "loadingView")).getViewState() == 0);
		AppDriver.idleFor(100);
		// Collects every text under the decor view, so the banners, the risk header and the plan
		// header can be checked in one string.
		String shown = AppDriver.texts(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains("新手专享红包") && shown.contains("存管上线公告") && shown.contains("风险提示"));
		assertTrue(shown, shown.contains("H计划") && shown.contains("累计加入(元)\n500,000.00"));
		int headers = list.getHeaderViewsCount();
		// Four loan rows, not counting header and footer views.
		assertEquals(4, count(list));
		// Adapter positions include headers, so headers + 1 is the second loan row.
		assertEquals("车贷宝2024-002", ((LoanItem) list.getAdapter().getItem(headers + 1)).getName());
		// the row's label takes the colour its loan's colour type (3 here) names
		View row = list.getAdapter().getView(headers + 1, null, list);
		assertEquals(R.drawable.description_plan, shadowOf(row.findViewById(R.id.btn_loan_name_icon).getBackground()).getCreatedFromResId());
		// a row's clock refreshes each minute only while the row is in a window
		ViewGroup window = (ViewGroup) home.getWindow().getDecorView();
		// The clock view's private handler is read so its pending message 35 can be checked.
		Handler clockHandler = ReflectionHelpers.getField(row.findViewById(R.id.ClockView), "handler");
		// Attaching and detaching once must leave no message 35 queued. Attaching again must queue
		// one.
		window.addView(row);
		window.removeView(row);
		assertFalse(clockHandler.hasMessages(35));
		window.addView(row);
		assertTrue(clockHandler.hasMessages(35));
		window.removeView(row);

		// Tapped through touch events rather than performClick, so the switcher's touch handling
		// sees it. The banner opens a web page under /h5/activity/.
		tap(home.findViewById(R.id.autoSwitchView));
		Intent banner = AppDriver.started(WebViewActivity.class);
		assertTrue(banner.getStringExtra("bannerWebUrl").startsWith(driver.server.rootUrl() + "/h5/activity/"));

		// The first loan row opens the H-plan detail. The second opens the general detail, with
		// the loan as a serializable in the "loan" bundle.
		list.performItemClick(null, headers, 0);
		AppDriver.started(LoanDetailHplanActivity.class);
		list.performItemClick(null, headers + 1, 0);
		Intent detail = AppDriver.started(LoanDetailActivity.class);
		assertNotNull(detail.getBundleExtra("loan").getSerializable("loan"));
	}

	@Test
	public void homeFloatButtonFromTheServerAndPullToRefresh() {
		MainTabActivity main = driver.launchToMainTab();
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(main, 0);
		PullToRefreshListView list = home.findViewById(R.id.lvRecommendProject);
		// Waits for the four rows before checking for an update dialog.
		AppDriver.waitUntil(() -> count(list) == 4);
		assertNull("a server started without a newest version announces no update", ShadowDialog.getLatestDialog());

		// the server's "lottery" float button shows; a tap opens its page
		View floatButton = home.findViewById(R.id.iv_flaot_button);
		assertEquals(View.VISIBLE, floatButton.getVisibility());
		// its picture arrives (the server's is 96 px square): the button shows it whole, inside its parent, against the right edge
		AppDriver.waitUntil(() -> ((ImageView) floatButton).getDrawable().getIntrinsicWidth() == 96);
		// Lets layout run with the loaded 96 px picture, so the size and position checks below see
		// final bounds.
		AppDriver.idleFor(100);
		View parent = (View) floatButton.getParent();
		assertEquals(96, floatButton.getWidth());
		assertEquals(96, floatButton.getHeight());
		// Flush with the parent's right edge, and vertically inside it.
		assertEquals(parent.getWidth(), floatButton.getRight());
		assertTrue(floatButton.getTop() >= 0 && floatButton.getBottom() <= parent.getHeight());
		tap(floatButton);
		Intent page = AppDriver.started(WebViewActivity.class);
		assertEquals(driver.server.rootUrl() + "/h5/activity/lottery", page.getStringExtra("bannerWebUrl"));
		assertEquals("幸运抽奖", page.getStringExtra("titleName"));

		// pull to refresh replaces the list with the server's
		int before = list.getAdapter().getCount();
		refresh(list);
		// The pull sets refreshing at once. The wait then covers the server's reply.
		assertTrue(home.refreshing);
		AppDriver.waitUntil(() -> !home.refreshing);
		assertEquals(before, list.getAdapter().getCount());
	}

	@Test
	public void serverStartedWithANewerVersionAnnouncesAnOptionalOrForcedUpdate() {
		// The default driver is stopped first, then replaced by one whose server reports version
		// 2.2.0. The boolean is false here and true for the forced case below.
		driver.stop();
		driver = new AppDriver("2.2.0", false);
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(driver.launchToMainTab(), 0);
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog optional = ShadowDialog.getLatestDialog();
		// The version label is the version string followed by the update_content text.
		assertEquals("2.2.0" + home.getString(R.string.update_content), ((TextView) optional.findViewById(R.id.update_dialog_versionTv)).getText().toString());
		assertEquals("新版本已发布\n修复已知问题，提升使用体验", ((TextView) optional.findViewById(R.id.update_dialog_contentTv)).getText().toString());
		// In the optional case, cancel closes the dialog and the home screen stays.
		optional.findViewById(R.id.update_dialog_cancelBtn).performClick();
		assertFalse(optional.isShowing());
		assertFalse(home.isFinishing());

		// forced: commit opens the download page and the dialog stays; its quit leaves
		driver.stop();
		// Clears the optional dialog, so the wait below cannot be satisfied by the earlier one.
		ShadowDialog.reset();
		driver = new AppDriver("2.2.0", true);
		HomePageMainActivity forcedHome = (HomePageMainActivity) AppDriver.openTab(driver.launchToMainTab(), 0);
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog forced = ShadowDialog.getLatestDialog();
		// In the forced case the cancel button reads quit.
		assertEquals(home.getString(R.string.quit), ((TextView) forced.findViewById(R.id.update_dialog_cancelBtn)).getText().toString());
		forced.findViewById(R.id.update_dialog_commitBtn).performClick();
		// Commit starts a view of the server's download page, read from the application's started
		// activities, while the dialog stays up.
		assertEquals(driver.server.rootUrl() + "/h5/download", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue("a forced update stays", forced.isShowing());
		// Quit starts ExitActivity and finishes the home screen.
		forced.findViewById(R.id.update_dialog_cancelBtn).performClick();
		AppDriver.started(ExitActivity.class);
		assertTrue(forcedHome.isFinishing());
	}

	@Test
	public void homeErrorStatesForAFailedRequest() {
		// a wrong server address answers 404: the "not found" state
		new PreferenceStore(driver.app).saveServerString("app_server_using", driver.server.rootUrl() + "/nothing");
		AppConfig.init(driver.app);
		MainTabActivity main = driver.launchToMainTab();
		HomePageMainActivity home = (HomePageMainActivity) AppDriver.openTab(main, 0);
		ListFootView footer = ReflectionHelpers.getField(home, "loadingView");
		// The test expects footer state 9 for the not-found reply.
		AppDriver.waitUntil(() -> footer.getViewState() == 9);

		// no server: the network state, banner hidden; its retry button loads again
		driver.stop();
		footer.getBtnServerAfresh().performClick();
		AppDriver.waitUntil(() -> footer.getViewState() == 8);
		assertEquals(View.GONE, home.findViewById(R.id.ralBannerContent).getVisibility());

		// a server fault (5xx) shows the "busy" state
		Bundle busy = new Bundle();
		busy.putString("msg", "code502");
		busy.putInt("asytaskKey", 3001);
		send(home, 1003, busy);
		assertEquals(10, footer.getViewState());
	}

	// ---------------------------------------------------------------- 4. project list

	@Test
	public void projectListSortsPagesRefreshesAndOpensTheDetail() {
		MainTabActivity main = driver.launchToMainTab();
		ProjectMainActivity project = (ProjectMainActivity) AppDriver.openTab(main, 1);
		ViewPager pager = project.findViewById(R.id.vp_project);
		// The page views are private fields, read by reflection to reach each sort's list.
		PullToRefreshListView byTime = ((View) ReflectionHelpers.getField(project, "pageTime")).findViewById(R.id.listview);
		AppDriver.waitUntil(() -> count(byTime) == 20);

		// the next page loads past 20 items; the last one ends paging
		project.onScroll(byTime, 0, byTime.getAdapter().getCount() - 1, byTime.getAdapter().getCount());
		AppDriver.waitUntil(() -> count(byTime) == 31);
		ListFootView timeFooter = ReflectionHelpers.getField(project, "timeStateView");
		assertEquals(4, timeFooter.getViewState());

		// Refresh drops the extra page and reloads the first 20.
		refresh(byTime);
		assertTrue(project.refreshing);
		AppDriver.waitUntil(() -> !project.refreshing);
		assertEquals(20, count(byTime));

		// the other sort tabs load their own lists
		project.findViewById(R.id.ll_loan_rate).performClick();
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshListView byRate = ((View) ReflectionHelpers.getField(project, "pageRate")).findViewById(R.id.listview);
		AppDriver.waitUntil(() -> count(byRate) == 20);
		project.findViewById(R.id.ll_loan_schedule).performClick();
		PullToRefreshListView bySchedule = ((View) ReflectionHelpers.getField(project, "pageSchedule")).findViewById(R.id.listview);
		AppDriver.waitUntil(() -> count(bySchedule) == 20);
		project.findViewById(R.id.ll_loan_deadline).performClick();
		PullToRefreshListView byDeadline = ((View) ReflectionHelpers.getField(project, "pageDeadline")).findViewById(R.id.listview);
		AppDriver.waitUntil(() -> count(byDeadline) == 20);

		// the shortest are the one-day H-plans
		byDeadline.performItemClick(null, byDeadline.getHeaderViewsCount(), 0);
		AppDriver.started(LoanDetailHplanActivity.class);
		byDeadline.performItemClick(null, byDeadline.getHeaderViewsCount() + 19, 0);
		AppDriver.started(LoanDetailActivity.class);
	}

	@Test
	public void projectListEndsPagingOnLoanNotFind() {
		MainTabActivity main = driver.launchToMainTab();
		ProjectMainActivity project = (ProjectMainActivity) AppDriver.openTab(main, 1);
		ListFootView footer = ReflectionHelpers.getField(project, "timeStateView");
		// Waits for the first load to leave footer state 1, so the faked reply is not overwritten
		// by the real one.
		AppDriver.waitUntil(() -> footer.getViewState() != 1);
		Bundle none = new Bundle();
		none.putString("resultCode", "LOAN_NOT_FIND");
		// A LOAN_NOT_FIND result for key 3001 ends paging. The footer shows the same state 4 as
		// after a short page, and timeNoMore is set.
		send(project, 3001, none);
		assertEquals(4, footer.getViewState());
		assertTrue((Boolean) ReflectionHelpers.getField(project, "timeNoMore"));
	}

	// ---------------------------------------------------------------- 5. news

	@Test
	public void newsListsPageAndCompanyAndBusinessRowsOpenTheirPage() {
		MainTabActivity main = driver.launchToMainTab();
		NewsInfoMainActivity news = (NewsInfoMainActivity) AppDriver.openTab(main, 3);
		PullToRefreshListView live = ReflectionHelpers.getField(news, "liveListView");
		AppDriver.waitUntil(() -> count(live) == 5);
		AppDriver.idleFor(100);
		assertTrue(AppDriver.texts(live).contains("投资成功"));
		// the live list's sticky header follows the section of the top row
		ViewGroup sticky = news.findViewById(R.id.sticky_listView);
		StickyRecordAdapter liveAdapter = ReflectionHelpers.getField(news, "liveAdapter");
		// The sticky container's child 1 holds the current header. Its text must match the
		// adapter's header for the top row, first at row 0, then at row 4.
		assertEquals(AppDriver.texts(liveAdapter.getHeaderView(0, null, sticky)), AppDriver.texts(sticky.getChildAt(1)));
		live.setSelection(live.getHeaderViewsCount() + 4);
		AppDriver.idleFor(100);
		assertEquals(AppDriver.texts(liveAdapter.getHeaderView(4, null, sticky)), AppDriver.texts(sticky.getChildAt(1)));

		news.findViewById(R.id.ll_sylavel).performClick();
		PullToRefreshListView company = ReflectionHelpers.getField(news, "companyListView");
		AppDriver.waitUntil(() -> count(company) == 20);
		// The list's own scroll listener is read from AbsListView's private field and called
		// directly with the last row visible. This loads a second page of 5 (20 + 5 = 25).
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(company, "mOnScrollListener");
		scroll.onScroll(company, 0, company.getAdapter().getCount() - 1, company.getAdapter().getCount());
		AppDriver.waitUntil(() -> count(company) == 25);
		// Company rows pass their page as the "webUrl" extra, under /news/.
		company.performItemClick(null, company.getHeaderViewsCount(), 0);
		Intent page = AppDriver.started(WebViewActivity.class);
		assertTrue(page.getStringExtra("webUrl").startsWith(driver.server.rootUrl() + "/news/"));

		news.findViewById(R.id.ll_ni_business).performClick();
		PullToRefreshListView business = ReflectionHelpers.getField(news, "businessListView");
		AppDriver.waitUntil(() -> count(business) == 5);
		business.performItemClick(null, business.getHeaderViewsCount(), 0);
		// Business rows pass their title as "titleName".
		assertEquals("行业资讯第1期：网贷存管政策解读", AppDriver.started(WebViewActivity.class).getStringExtra("titleName"));
	}

	// ---------------------------------------------------------------- base screens

	@Test
	public void basicActivityRoutesIoErrorsAndTimeoutsAndShowsTheTitle() {
		MainTabActivity main = driver.launchToMainTab();
		ProjectMainActivity project = (ProjectMainActivity) AppDriver.openTab(main, 1);
		// Waits until both the refresh flag and the footer show the initial load is done, before
		// faking replies.
		AppDriver.waitUntil(() -> !project.refreshing && ((ListFootView) ReflectionHelpers.getField(project, "timeStateView")).getViewState() != 1);
		// On a tab screen the title shows the screen's name and the back button is hidden.
		assertEquals(project.getString(R.string.project), ((TextView) project.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, project.findViewById(R.id.btn_main_title_back).getVisibility());

		Bundle key = new Bundle();
		key.putInt("asytaskKey", 3001);
		// Each faked failure is sent with refreshing set. Message 1002 for key 3001 gives the I/O
		// error toast, and 1004 gives the timeout toast.
		project.refreshing = true;
		send(project, 1002, key);
		assertEquals(project.getString(R.string.tip_connect_io_exception), ShadowToast.getTextOfLatestToast());
		project.refreshing = true;
		send(project, 1004, key);
		assertEquals(project.getString(R.string.tip_connect_out_of_time), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void basicFragmentActivityShowsTitleBackButtonAndProgress() throws Exception {
		// Logs in through the API first, so the charge screen is built for a logged-in user.
		new ApiClient().login("13800000000", "abc123");
		UserChargeActivity charge = Robolectric.buildActivity(UserChargeActivity.class).setup().get();
		assertEquals(charge.getString(R.string.user_charge), ((TextView) charge.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, charge.findViewById(R.id.btn_main_title_back).getVisibility());
		// Showing and dismissing act on the same dialog, the latest one created.
		charge.showProgressDialog(charge, null, "加载中", false);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		charge.dismissProgressDialog();
		assertFalse(progress.isShowing());
		// Unlike tab screens, this screen shows a back button that finishes it.
		charge.findViewById(R.id.btn_main_title_back).performClick();
		assertTrue(charge.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static void send(BasicActivity activity, int what, Bundle data) {
		// dispatchMessage runs the handler on the current thread instead of queueing the message,
		// so its effects are visible to the next assertion.
		Message m = activity.handler.obtainMessage(what);
		m.setData(data);
		activity.handler.dispatchMessage(m);
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void refresh(PullToRefreshListView list) {
		// Jumps to the top and idles, so the list is at its first row when the pull starts.
		list.setSelection(0);
		AppDriver.idleFor(100);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		// 25 moves, 40 px apart, from y=40 to y=1000, each 40 ms later than the one before. The
		// release is at y=1000.
		for (int y = 40; y <= 1000; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	/** A finger taps the view. */
	private static void tap(View view) {
		// Down and up at (10,10), 50 ms apart. They go through dispatchTouchEvent, so views that
		// act on touches rather than clicks respond.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static int count(ListView list) {
		// Adapter counts include header and footer views. For example, 2 headers, 1 footer and an
		// adapter count of 7 give 4 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
