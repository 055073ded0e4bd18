/*
 * Covers the more tab and app-wide features under Robolectric: help and about pages, older screens
 * opened by explicit intents, the hidden server settings, sharing, push messages, the launcher's
 * advert picture, and statistics records. Pushes enter in one of two ways: push() broadcasts a
 * payload to the app's receiver, and mainForPush() gives a parsed bundle to a new MainTabActivity
 * as if a notification were tapped. Services the receiver starts are found and run by hand with
 * runDownLoadService. The server settings keep their list in PreferenceStore under
 * "app_server_list" and the chosen URL under "app_server_using". The restarted app reads that URL
 * into AppConfig.baseUrl.
 */
package com.sylavel.p2p.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.model.ServerModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.net.ApiResponseParser;
import com.sylavel.p2p.service.DownLoadService;
import com.sylavel.p2p.share.AndroidShareDialog;
import com.sylavel.p2p.share.ShareManager;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.testing.AppDriver;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.cropportrait.ShowImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private AppDriver driver;

	@Before
	public void setUp() {
		// A fresh driver per test; tearDown stops it and releases the image loader.
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
		ImageLoaderUtils.releaseImageLoader(); // its disk cache lives in this test's storage
	}

	/** The launcher, the main tabs, then the more tab's first screen. */
	private MoreInfoMainActivity moreTab() {
		// Tab index 4 of the main tabs is the more tab.
		return (MoreInfoMainActivity) AppDriver.openTab(driver.launchToMainTab(), 4);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void helpCentreListsTheServersPagesAndOpensOne() {
		MoreInfoMainActivity more = moreTab();
		click(more, R.id.Rl_common_help);
		MoreInfoHelpActivity help = AppDriver.start(AppDriver.nextStarted(more, MoreInfoHelpActivity.class));
		ListView list = help.findViewById(R.id.lv_more_help);
		// The help list is filled from the server after the screen opens, so the test waits for
		// its rows.
		AppDriver.waitUntil(() -> list.getAdapter().getCount() > 5);
		assertTrue(AppDriver.texts(list).contains("如何充值？"));
		// The third row opens the server's node page 103 with the row's title.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent page = AppDriver.nextStarted(help, WebViewActivity.class);
		assertEquals(driver.server.rootUrl() + "/node_app/103", page.getStringExtra("webUrl"));
		assertEquals("如何充值？", page.getStringExtra("titleName"));
	}

	@Test
	public void aboutOpensItsPageAndServiceCallDialsAfterTheDialog() {
		MoreInfoMainActivity more = moreTab();
		assertTrue(AppDriver.texts(more.getWindow().getDecorView()).contains("版本V 2.1.7"));
		click(more, R.id.Rl_common_about);
		Intent about = AppDriver.nextStarted(more, WebViewActivity.class);
		assertEquals(driver.server.rootUrl() + "/node_app/2", about.getStringExtra("webUrl"));

		click(more, R.id.Rl_common_phone);
		// Tapping the phone row only shows a dialog; no call intent is started before it is
		// confirmed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(more.getString(R.string.call_service)));
		dialog.findViewById(R.id.btnSubmit).performClick();
		// Confirming the dialog starts ACTION_CALL with the service number and dismisses the
		// dialog.
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void olderScreensOpenByExplicitIntentAndShowTheirContent() {
		// screens and texts are matched by index: each screen must show the string at the same
		// position.
		Class<?>[] screens = {MoreHelpContentChargesActivity.class, MoreHelpContentGreenhandsActivity.class,
				MoreHelpContentInvestmentActivity.class, MoreHelpContentRiskActivity.class,
				MoreHelpContentWithdrawActivity.class, MoreInfoAboutActivity.class, UploadHeaderPortraitActivity.class};
		int[] texts = {R.string.help_charges_text, R.string.help_greenhands_text, R.string.help_safety_text,
				R.string.help_risk_text, R.string.help_withdraw_text, R.string.more_about_text02, R.string.upload_header_portrait_btn};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = AppDriver.start(new Intent(driver.app, screens[i]));
			String shown = AppDriver.texts(screen.getWindow().getDecorView());
			assertTrue(screens[i].getSimpleName() + ": " + shown, shown.contains(driver.app.getString(texts[i])));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 20×10 PNG goes in as bytes; an intrinsic width of 20 shows that the screen decoded and
		// displayed it.
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ShowImageActivity image = AppDriver.start(new Intent(driver.app, ShowImageActivity.class).putExtra("bitmap", png.toByteArray()));
		ImageView view = (ImageView) ((ViewGroup) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(20, view.getDrawable().getIntrinsicWidth());
	}

	/** Four quick taps on the help title of a debuggable build open the server settings. */
	private ServerSettingActivity serverSettings() {
		// The flag is set before the help screen is built, since the four title taps open the
		// settings only in debuggable builds.
		driver.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		MoreInfoHelpActivity help = Robolectric.buildActivity(MoreInfoHelpActivity.class).setup().get();
		for (int i = 0; i < 4; i++) {
			click(help, R.id.tv_title);
		}
		return AppDriver.start(AppDriver.nextStarted(help, ServerSettingActivity.class));
	}

	private static void fillServer(ServerSettingActivity screen, String name, String url) {
		((EditText) screen.findViewById(R.id.server_name)).setText(name);
		((EditText) screen.findViewById(R.id.server_url)).setText(url);
		click(screen, R.id.bt_edit);
	}

	private static void longPress(ServerSettingActivity screen, int position, int action) {
		ListView list = screen.findViewById(R.id.lv_server_show);
		// The long-click listener is called directly with a null view. Menu item 0 removes the
		// entry and item 1 edits it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(action);
	}

	private String storedServers() {
		return new PreferenceStore(driver.app).getServerString("app_server_list");
	}

	@Test
	public void hiddenServerSettingsPickAServerTheRestartedAppTalksTo() {
		PlatformServer other = PlatformServer.start(0);
		try {
			ServerSettingActivity screen = serverSettings();
			ListView list = screen.findViewById(R.id.lv_server_show);
			// A fresh install lists one server, the default.
			assertEquals(1, list.getAdapter().getCount());
			click(screen, R.id.iv_add);
			fillServer(screen, "另一台", other.baseUrl());
			// The stored list is a JSON array of ServerModel, with the added server appended after
			// the default.
			List<ServerModel> stored = JSON.parseArray(storedServers(), ServerModel.class);
			assertEquals(2, stored.size());
			assertEquals(other.baseUrl(), stored.get(1).getServerUrl());

			// Runs pending main-thread work so the list shows the new row before it is clicked.
			shadowOf(Looper.getMainLooper()).idle();
			list.performItemClick(list.getChildAt(1), 1, 1);
			assertEquals(other.baseUrl(), new PreferenceStore(driver.app).getServerString("app_server_using"));
			AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
			// Choosing a server stores its URL at once. The guide dialog's positive button then
			// finishes the screen and kills the process.
			guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.isFinishing());
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

			driver.stop();
			// A restart is imitated by stopping the driver and running the application's onCreate
			// again, which reads the stored server.
			driver.app.onCreate(); // the restarted process
			assertEquals(other.baseUrl(), AppConfig.baseUrl);
			MainTabActivity main = driver.launchToMainTab();
			ListView home = AppDriver.tabScreen(main).findViewById(R.id.lvRecommendProject);
			// The home list is filled from the other server, proving that the app now talks to it.
			AppDriver.waitUntil(() -> home.getAdapter().getCount() > 3);
		} finally {
			other.stop();
		}
	}

	/** Opens the share dialog from the more tab and taps one of its targets. */
	private static AndroidShareDialog share(MoreInfoMainActivity more, int index) {
		click(more, R.id.Rl_common_share);
		AndroidShareDialog dialog = (AndroidShareDialog) ShadowDialog.getLatestDialog();
		tapTarget(dialog, index);
		return dialog;
	}

	/** Targets: 0 WeChat, 1 Moments, 2 Weibo, 3 QQ (first line), 4 Qzone, 5 SMS (second line). */
	private static void tapTarget(AndroidShareDialog dialog, int index) {
		int[] cells = {R.id.share_dialog_IC_one, R.id.share_dialog_IC_two, R.id.share_dialog_IC_three, R.id.share_dialog_IC_four};
		// Indexes 0–3 are on the first line and 4–5 on the second. index % 4 picks the cell, so 5
		// gives the second cell of the second line.
		View line = dialog.findViewById(index < 4 ? R.id.share_dialog_ll_lineOne : R.id.share_dialog_ll_lineTwo);
		line.findViewById(cells[index % 4]).findViewById(R.id.share_dialog_IMbutton).performClick();
		assertFalse(dialog.isShowing());
	}

	private static Object shareApi(AndroidShareDialog dialog, String name) throws Exception {
		// Reads the dialog's private shareHelper field by reflection, then the named public field
		// of that ShareManager.
		java.lang.reflect.Field f = AndroidShareDialog.class.getDeclaredField("shareHelper");
		f.setAccessible(true);
		return ShareManager.class.getField(name).get(f.get(dialog));
	}

	@Test
	public void shareHandsEachTargetItsRequestAndSmsOpensTheComposer() throws Exception {
		MoreInfoMainActivity more = moreTab();
		share(more, 0);
		// Without the WeChat package installed, a WeChat share only shows a toast.
		assertEquals("您的手机里还没有微信应用", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(driver.app.getPackageManager()).installPackage(wechat);
		// Resetting toasts lets the next assert prove that the Moments share showed none.
		ShadowToast.reset();
		assertNotNull(shareApi(share(more, 1), "wxApi"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(shareApi(share(more, 2), "weiboApi"));
		assertNotNull(shareApi(share(more, 3), "tencentApi"));
		share(more, 4);
		share(more, 5);
		Intent sms = shadowOf(more).getNextStartedActivity();
		// The SMS target starts the composer with a body that begins with the app's hashtag.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("#示例金服#"));

		// A web page's sylavel://share shares its title and its description meta.
		String url = driver.server.rootUrl() + "/h5/activity/1";
		WebViewActivity web = AppDriver.start(new Intent(driver.app, WebViewActivity.class).putExtra("bannerWebUrl", url));
		WebView view = web.findViewById(R.id.webview);
		// The page's source is fetched straight from the server so the bridge can be fed the same
		// HTML.
		String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		shadowOf(view).getWebViewClient().onPageFinished(view, url); // the finished page hands its source to the bridge
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource"));
		((WebViewActivity.SourceJsBridge) shadowOf(view).getJavascriptInterface("local_obj"))
				.showSource("<body>" + html.substring(html.indexOf("<head>"), html.indexOf("</html>")) + "</body>");
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sylavel://share");
		tapTarget((AndroidShareDialog) ShadowDialog.getLatestDialog(), 5);
		// The body is "#", the page title, "#", then the description meta, then the page URL.
		assertEquals("#" + view.getTitle() + "#新用户注册即可领取投资红包，投资满额返现至存管账户。" + url,
				shadowOf(web).getNextStartedActivity().getStringExtra("sms_body"));
	}

	/** Getui's delivery of a payload to the app's push receiver (action 10001). */
	private void push(String payload) throws InterruptedException {
		Thread.sleep(2); // the receiver numbers its notifications by the current millisecond
		// The intent has the push receiver's action and package; 10001 is the payload-delivery
		// action, and the payload travels as UTF-8 bytes.
		Intent intent = new Intent("com.igexin.sdk.action.sylavel").setPackage(driver.app.getPackageName())
				.putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", payload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		driver.app.sendBroadcast(intent);
		// The broadcast is delivered on the main looper, so it must idle before notifications can
		// be checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service intent the receiver or a screen started, run as the system runs an IntentService. */
	private Intent runDownLoadService(String action) {
		Intent intent;
		// Skips other started services until one has the wanted action; the assert fails if the
		// queue runs out first.
		do {
			intent = shadowOf(driver.app).getNextStartedService();
			assertNotNull("no " + action + " started", intent);
		} while (!intent.getAction().equals("com.sylavel.p2p.service.DownLoadService_" + action));
		// Runs the IntentService's handler on this thread, as the system would on its worker
		// thread.
		Robolectric.buildIntentService(DownLoadService.class, intent).create().handleIntent();
		return intent;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) driver.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aTappedPushNotificationOpensItsPage() throws Exception {
		MainTabActivity main = driver.launchToMainTab();
		push("{\"type\":1,\"desc\":\"新项目上线\",\"projectId\":\"3\",\"loanType\":1}");
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		// The notification's PendingIntent keeps the intent that a tap would send.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
		main.onNewIntent(tap); // MainTabActivity is singleTask: the tap reaches the running one
		Intent loan = AppDriver.nextStarted(main, LoanDetailActivity.class);
		// A type 1 push with loanType 1 opens LoanDetailActivity with the project's id.
		assertEquals("3", loan.getStringExtra("id"));
		AppDriver.start(loan);
	}

	/** The main tabs started by a tapped notification of this payload (the app not yet running). */
	private MainTabActivity mainForPush(String payload) throws Exception {
		// The payload is parsed as the receiver would parse it, and the bundle goes in the
		// PushReceiver extra.
		Bundle bundle = new ApiResponseParser().parsePushMessage(payload);
		return AppDriver.start(new Intent(driver.app, MainTabActivity.class).putExtra("PushReceiver", bundle));
	}

	@Test
	public void pushRoutesByTypeAndAsksForLoginFirstWhereTheCodeDoes() throws Exception {
		String page = driver.server.rootUrl() + "/h5/activity/1";
		assertEquals(page, AppDriver.nextStarted(mainForPush("{\"type\":0,\"webUrl\":\"" + page + "\"}"), WebViewActivity.class)
				.getStringExtra("bannerWebUrl"));
		// With loanType 0, the same type opens LoanDetailHplanActivity instead.
		assertEquals("1", AppDriver.nextStarted(mainForPush("{\"type\":1,\"projectId\":\"1\",\"loanType\":0}"), LoanDetailHplanActivity.class)
				.getStringExtra("id"));
		String[] loginFirst = {"{\"type\":2}", "{\"type\":3,\"investId\":\"10001\"}", "{\"type\":4}", "{\"type\":5}"};
		for (int i = 0; i < loginFirst.length; i++) {
			MainTabActivity main = mainForPush(loginFirst[i]);
			ShadowActivity.IntentForResult login = shadowOf((Activity) main).getNextStartedActivityForResult();
			assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			// Types 2 to 5 ask for a login first, with request codes 3 to 6, so i = 0 expects 3.
			assertEquals(3 + i, login.requestCode);
		}
		// A tab push (as the invest screen sends one) selects its tab in the running main tabs.
		MainTabActivity main = driver.launchToMainTab();
		PushMessage tab = new PushMessage();
		// Type 7 with subType 3 selects tab 3 in the already running main tabs.
		tab.setType(7);
		tab.setSubType(3);
		Bundle bundle = new Bundle();
		bundle.putSerializable("push_result", tab);
		main.onNewIntent(new Intent(driver.app, MainTabActivity.class).putExtra("PushReceiver", bundle));
		assertEquals(3, main.getTabHost().getCurrentTab());
	}

	@Test
	public void loginBoundPushesServeOnlyTheUserTheyName() throws Exception {
		String forDemo01 = "{\"type\":2,\"desc\":\"红包到账\",\"phoneNumber\":\"13800000000\"}";
		push(forDemo01);
		assertEquals(0, notifications().size()); // nobody has logged in on this phone

		MainTabActivity main = mainForPush("{\"type\":3,\"investId\":\"10001\",\"loanName\":\"项目\",\"phoneNumber\":\"13800000000\"}");
		ShadowActivity.IntentForResult loginRequest = shadowOf((Activity) main).getNextStartedActivityForResult();
		AppDriver.logIn(AppDriver.start(loginRequest.intent), "13800000000", "abc123");
		// After the login result, the pending type 3 push opens the repay plan with its investId
		// and loanName.
		shadowOf((Activity) main).receiveResult(loginRequest.intent, Activity.RESULT_OK, null);
		Intent plan = AppDriver.nextStarted(main, UserRepayPlanActivity.class);
		assertEquals("10001", plan.getStringExtra("investId"));
		assertEquals("项目", plan.getStringExtra("loanName"));

		push(forDemo01);
		push("{\"type\":4,\"userId\":\"demo02\",\"phoneNumber\":\"13900000000\"}");
		// Once its user is logged in, the first payload gives a notification; the one naming
		// another user gives none.
		assertEquals(1, notifications().size());
		push("{\"type\":5,\"userId\":\"13800000000\"}");
		// A type 5 push is shown when its userId equals the logged-in phone number.
		assertEquals(2, notifications().size());

		// After a login the page opens only when the pushed phone or name is the one logged in.
		UserSession.INSTANCE.setUserInfo(null);
		main = mainForPush("{\"type\":4,\"userId\":\"demo02\",\"phoneNumber\":\"13900000000\"}");
		loginRequest = shadowOf((Activity) main).getNextStartedActivityForResult();
		// Clears earlier starts so that only what follows the login result is checked; with nobody
		// logged in, no pushed user matches.
		shadowOf((Activity) main).clearNextStartedActivities();
		shadowOf((Activity) main).receiveResult(loginRequest.intent, Activity.RESULT_OK, null);
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
	}

	private SylavelLauncherActivity launch() {
		return Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
	}

	@Test
	public void aType6PushStoresTheAdvertPictureThatTheNextLaunchShows() throws Exception {
		ImageLoaderUtils.releaseImageLoader(); // a fresh loader on this test's storage
		// Registers free space for external storage so the image directory can be written.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		String picture = driver.server.rootUrl() + "/static/banner1.png";
		// The saved picture's file is named from the URL with "0" appended.
		File file = new File(CommonUtils.getImageDirectory(), ImageLoaderUtils.getImageFileName(picture) + "0");
		new PreferenceStore(driver.app).saveSettingBoolean("first", false);
		String advert = "{\"type\":6,\"title\":\"新春活动\",\"desc\":\"投资送红包\",\"pictureUrl\":\"" + picture + "\",\"adType\":0}";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		push(advert);
		// An advert push shows no notification; it only starts the download service.
		assertEquals(0, notifications().size());
		runDownLoadService("start_download");
		AppDriver.waitUntil(file::exists);
		SylavelLauncherActivity launcher = launch(); // the picture alone
		assertEquals(View.GONE, launcher.findViewById(R.id.tv_ad_text_title).getVisibility());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.launcherImage).getVisibility());

		// adType 1 removes the advert: the service deletes the picture, and the launcher is built
		// without the advert image.
		push("{\"type\":6,\"adType\":1}");
		runDownLoadService("delete_picture");
		assertFalse(file.exists());
		assertNull(launch().findViewById(R.id.launcherImage)); // no advert: the plain launcher

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		push(advert);
		runDownLoadService("start_download"); // no SD card: the advert is kept, its picture is not fetched
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launcher = launch(); // shows the advert's text and fetches the picture again
		assertFalse(file.exists());
		assertTrue(AppDriver.texts(launcher.getWindow().getDecorView()).contains("新春活动\n投资送红包"));
		runDownLoadService("re_down_load_picture");
		AppDriver.waitUntil(file::exists);
	}

	@Test
	public void screensAndEventsReachTheStatisticsStandIn() {
		// StatService here keeps records in RECORDS; clearing it keeps earlier tests' records out.
		StatService.RECORDS.clear();
		MoreInfoMainActivity more = moreTab();
		UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		AppDriver.logIn(loginScreen, "13800000000", "abc123");
		// Pausing the charge screen is what records its page_end after its page_start.
		Robolectric.buildActivity(UserChargeActivity.class).setup().pause();
		List<String> seen = new java.util.ArrayList<>();
		for (StatService.Record r : StatService.RECORDS) {
			// Each record becomes "kind name", plus " label" when there is one.
			seen.add(r.kind + " " + r.name + (r.label == null ? "" : " " + r.label));
		}
		assertTrue(seen.toString(), seen.contains("page_start " + MoreInfoMainActivity.class.getName()));
		assertTrue(seen.toString(), seen.contains("event " + more.getString(R.string.login_now) + " pass"));
		assertTrue(seen.toString(), seen.contains("page_start " + UserChargeActivity.class.getName()));
		assertTrue(seen.toString(), seen.contains("page_end " + UserChargeActivity.class.getName()));
	}

	@Test
	public void serverListEditsKeepTheirRules() {
		ServerSettingActivity screen = serverSettings();
		ListView list = screen.findViewById(R.id.lv_server_show);
		click(screen, R.id.iv_add);
		fillServer(screen, "", "http://127.0.0.1:2/app"); // an empty name changes nothing
		// With an empty name nothing is saved and the add panel closes, so the list keeps one row.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_add_server).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		click(screen, R.id.iv_add);
		fillServer(screen, "甲", "http://127.0.0.1:2/app");
		longPress(screen, 0, 1); // editing keeps the entry's place
		fillServer(screen, "乙", "http://127.0.0.1:3/app");
		shadowOf(Looper.getMainLooper()).idle();
		// The edited entry stays in its place, and each row shows whether it is in use.
		assertTrue(AppDriver.texts(list).contains("未使用  乙\nhttp://127.0.0.1:3/app\n  未使用  甲"));

		screen = AppDriver.start(new Intent(driver.app, ServerSettingActivity.class)); // the stored list comes back
		list = screen.findViewById(R.id.lv_server_show);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.texts(list).contains("乙\nhttp://127.0.0.1:3/app\n  未使用  甲\nhttp://127.0.0.1:2/app"));
		longPress(screen, 5, 0); // no such row: nothing removed
		// The long-press on row 5 left both entries.
		assertEquals(2, list.getAdapter().getCount());
		longPress(screen, 1, 0);
		longPress(screen, 0, 0);
		// Removing both rows stores an empty JSON array.
		assertEquals("[]", storedServers());
		screen = AppDriver.start(new Intent(driver.app, ServerSettingActivity.class)); // nothing left: the defaults
		// Opening the screen with an empty list stores the default servers again.
		assertEquals(AppConfig.getDefaultServers().get(0).getServerUrl(),
				JSON.parseArray(storedServers(), ServerModel.class).get(0).getServerUrl());
	}
}
