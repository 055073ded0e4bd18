/*
 * Drives the account screens under Robolectric the way a user would: each test launches the app
 * through AppDriver, types into fields, clicks, draws gestures with synthetic touch events, and
 * checks toasts, started intents, saved preferences, UserSession and the records of driver.server.
 * Robolectric only records the activities a screen starts, so each step takes the started intent
 * and runs it with AppDriver.start, and the test hands results back with receiveResult. runService
 * runs the services the app asked for, one of them on a worker thread that tearDown joins.
 * withServerBusy holds the server's lock so that a request stays pending while the test inspects
 * the screen.
 */
package com.sylavel.p2p.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.service.AutoLoginService;
import com.sylavel.p2p.service.DownLoadService;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.testing.AppDriver;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.gesturelock.KeyEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Account jobs: log in, auto log in, register, passwords, gesture lock, personal info and avatar, log out, user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Intent action of the DownLoadService start that hands over the push client id. The launch
	 * sends one and the login sends another, so runService is called once for each.
	 */
	private static final String PUSH = "com.sylavel.p2p.service.DownLoadService_start_push_request";
	/**
	 * Intent action the app uses to start AutoLoginService when saved credentials exist;
	 * runService looks for it among the started services.
	 */
	private static final String AUTO_LOGIN = "com.sylavel.p2p.service.start_auto_login";
	/** The gesture through the top row and the right middle point: cells 0,1,2,5 are points 0,1,2,6. */
	private static final int[] GESTURE = {0, 1, 2, 5}, WRONG = {0, 3, 6, 7};

	/**
	 * Built fresh for each test; prefs and the assertions on driver.server read the same app
	 * instance.
	 */
	private AppDriver driver;
	private PreferenceStore prefs;
	/**
	 * Set only when runService runs a service with onWorker true, so it tracks at most the latest
	 * worker thread of a test.
	 */
	private Thread worker;

	@Before
	public void setUp() {
		driver = new AppDriver();
		prefs = new PreferenceStore(driver.app);
	}

	@After
	public void tearDown() throws InterruptedException {
		// The worker may still be inside a server request. Joining it, for at most 10 s, before
		// driver.stop lets that request end before the driver is torn down.
		if (worker != null) {
			worker.join(10000);
		}
		driver.stop();
	}

	// ---- helpers

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the text of any TextView by id, EditText included, so it can check both typed and
	 * displayed values.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the most recent toast is read, so a check that waits for a server answer must poll
	 * until that toast matches.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void saveGesture() {
		// Stores the same encoded value the set screen saves after GESTURE has been drawn twice
		// (see aGestureJustSetIsNotAskedForAndIsModified), so drawing GESTURE on an unlock screen
		// matches it.
		prefs.saveUserString("gesture_lock", new KeyEncoder().encode("0,1,2,6"));
	}

	/** Taps the user-centre tab and returns the login screen it opens. */
	private static UserLoginActivity openLogin(MainTabActivity main) {
		// The test then picks up the login screen that the tab started, because no user is logged
		// in yet.
		main.selectTab(2);
		return AppDriver.start(AppDriver.nextStarted(main, UserLoginActivity.class));
	}

	private static void submitLogin(UserLoginActivity login, String name, String pwd) {
		// Both fields are overwritten on every call, so the table-driven checks can reuse one
		// login screen.
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, pwd);
		click(login, R.id.btn_login);
	}

	/** Logs in and opens personal info from the user centre's title button. */
	private static UserPersonalInfoActivity personalInfo(MainTabActivity main) {
		UserCenterMainActivity centre = AppDriver.logInToUserCentre(main, "demo01");
		// The title button of the user centre is the way into personal info, so every test that
		// starts here is logged in as demo01.
		centre.getRightButton().performClick();
		return AppDriver.start(AppDriver.nextStarted(centre, UserPersonalInfoActivity.class));
	}

	/**
	 * Runs the IntentService the app started for this action (the system would): in place, or on a worker thread as
	 * IntentService does.
	 */
	private <T extends IntentService> IntentServiceController<T> runService(Class<T> cls, String action, boolean onWorker) {
		// Reads started services in order. Any whose action differs is consumed and dropped, so
		// each call finds the next matching start and a second call for the same action needs a
		// second start by the app.
		for (Intent intent; (intent = shadowOf(driver.app).getNextStartedService()) != null; ) {
			if (action.equals(intent.getAction())) {
				IntentServiceController<T> service = Robolectric.buildIntentService(cls, intent).create();
				// In place: startCommand passes start id 1, and the service runs on the test
				// thread.
				if (!onWorker) {
					return service.startCommand(0, 1);
				}
				// Copied into an effectively final local so the lambda can capture it.
				Intent handled = intent;
				// Calls onHandleIntent through reflection on a new thread, so the test thread
				// stays free to drive the screens while the service's request blocks, for example
				// under withServerBusy.
				worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(IntentService.class, service.get(), "onHandleIntent",
						ReflectionHelpers.ClassParameter.from(Intent.class, handled)));
				worker.start();
				return service;
			}
		}
		// Reached when the app started no service with this action, or when every matching start
		// was already taken by an earlier call.
		throw new AssertionError("no service started for " + action);
	}

	/** Holds the server's answers (its state lock) while the body runs, as a slow network would. */
	private void withServerBusy(Runnable body) throws Exception {
		// Takes the monitor held in the server's private field "st". The server's answers wait on
		// it, so requests made inside the body finish only after the body returns. The body must
		// not wait for such a request, or the test waits forever.
		synchronized (ReflectionHelpers.<Object>getField(driver.server, "st")) {
			body.run();
		}
	}

	/** Which package's activity is on top, as ActivityManager reports it. */
	private void topPackage(String pkg) {
		// A single running task whose top activity belongs to pkg. The app's check of whether it
		// is in the foreground reads this list.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) driver.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Whether the app started the gesture unlock screen since the starts last read (reads them all). */
	private boolean askedForGesture() {
		// Drains every activity started on the application, not only the first one, so the next
		// call starts from a clean queue.
		boolean asked = false;
		for (Intent i; (i = shadowOf(driver.app).getNextStartedActivity()) != null; ) {
			// Intents without an explicit component, such as implicit ones, never count as the
			// unlock screen.
			asked |= i.getComponent() != null && GestureUnlockActivity.class.getName().equals(i.getComponent().getClassName());
		}
		return asked;
	}

	/** Draws on a gesture view through the given grid cells (0..8, row by row), then lifts the finger. */
	private static void draw(View lock, int... cells) {
		// The grid positions come from the view's laid-out width, so drawing has to wait for
		// layout.
		AppDriver.waitUntil(() -> lock.getWidth() > 0);
		// The grid is 3 cells of 2b each, with a point at the centre of each cell, at odd
		// multiples of b. For a width of 600, b is 100, and cell 5 (row 1, column 2) sits at x =
		// 100·(2·2+1) = 500, y = 100·(1·2+1) = 300.
		int b = lock.getWidth() / 6;
		// All events share one timestamp; the gesture view is driven by the sequence of actions,
		// not by timing.
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int k = 0; k < cells.length; k++) {
			x = b * (cells[k] % 3 * 2 + 1);
			y = b * (cells[k] / 3 * 2 + 1);
			// The first cell is a DOWN and every later cell a MOVE, sent straight to that cell's
			// centre without points in between.
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The UP event at the last point ends the drawing. With an empty cells array, x and y stay
		// 0 and only the UP is sent.
		lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The screen a tap on this view opens, by class name. */
	private static String opens(Activity from, View v) {
		v.performClick();
		// Only the next activity this screen started is read; a click that starts nothing gives
		// null.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The short class name is relative to the app package. For example,
		// ".activity.UserCouponActivity" becomes "UserCouponActivity", which is the form the card
		// table in theUserCentreShowsTheAccountReloadsAndOpensEachCard compares against.
		return i == null ? null : i.getComponent().getShortClassName().replace(".activity.", "");
	}

	/** A picture as the camera or gallery app leaves it. */
	private static File picture(File file) throws Exception {
		// The camera case writes into the external DCIM folder, which may not exist yet in the
		// sandbox.
		file.getParentFile().mkdirs();
		// A 200×200 image filled with one opaque colour, written as PNG, is enough for the crop
		// screen to decode.
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff336699);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The media store, another app: Android asks it for a content URI of the camera's output file. */
	public static class MediaStoreApp extends ContentProvider {
		/**
		 * Every call, whatever its method, answers with the same content URI under EXTRA_STREAM;
		 * this is the only method with behaviour.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		/**
		 * The remaining operations are inert: no rows, no type, nothing inserted, deleted or
		 * updated.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	// ---- jobs

	@Test
	public void logInSavesTheUserRegistersThePushClientAndShowsTheUserCentre() {
		MainTabActivity main = driver.launchToMainTab();
		// Runs the push request sent at launch; the client id appears in push preferences only
		// once that service has run.
		runService(DownLoadService.class, PUSH, false); // the launch hands over the push client id, which is kept
		// Polled because the service run in place may still hand the id over asynchronously.
		AppDriver.waitUntil(() -> !prefs.getPushString("push_client_id").isEmpty());
		String cid = prefs.getPushString("push_client_id");
		UserCenterMainActivity centre = AppDriver.logInToUserCentre(main, "demo01");
		// A successful login keeps the credentials that later auto logins read back.
		assertEquals("demo01", prefs.getUserString("saveVerifyName"));
		assertEquals("abc123", prefs.getUserString("saveVerifyPassword"));
		String texts = AppDriver.texts(centre.getWindow().getDecorView());
		// The user centre shows the user name and the total assets the server holds for demo01,
		// formatted with thousands separators.
		assertTrue(texts, texts.contains("demo01") && texts.contains("76,746.74"));
		// The login makes a second push start. This time the server links the kept client id to
		// the logged-in user's phone.
		runService(DownLoadService.class, PUSH, false); // the login sends it again, with the user
		AppDriver.waitUntil(() -> "13800000000".equals(driver.server.pushClientPhone(cid)));
	}

	@Test
	public void autoLogInWithSavedCredentialsAnswersTheLoginScreen() throws Exception {
		// The empty third argument is passed through as given; only the name and password matter
		// to this test.
		CommonUtils.saveVerifyInfo("demo01", "abc123", "", driver.app); // as a former login left them
		// The launch sees the saved credentials and starts AutoLoginService; without it,
		// runService below would throw.
		MainTabActivity main = driver.launchToMainTab();
		// One-element arrays let the lambda given to withServerBusy hand its results out, since it
		// cannot assign locals.
		Intent[] toLogin = new Intent[1];
		UserLoginActivity[] login = new UserLoginActivity[1];
		withServerBusy(() -> {
			// On the worker, so that the service's login request waits on the server lock while
			// the test opens the login screen.
			runService(AutoLoginService.class, AUTO_LOGIN, true);
			AppDriver.waitUntil(() -> AutoLoginService.running);
			main.selectTab(2);
			toLogin[0] = AppDriver.nextStarted(main, UserLoginActivity.class);
			login[0] = AppDriver.start(toLogin[0]);
			// The login screen is filled from the saved credentials and shows a dialog while the
			// auto login is still pending.
			assertEquals("demo01", text(login[0], R.id.et_username));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		});
		// Leaving withServerBusy lets the pending request answer, and the login screen then
		// finishes by itself.
		AppDriver.waitUntil(login[0]::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login[0]).getResultCode());
		// Robolectric does not deliver activity results, so the test passes RESULT_OK back to the
		// tab activity, which then shows the user centre.
		shadowOf((Activity) main).receiveResult(toLogin[0], Activity.RESULT_OK, null);
		assertTrue(AppDriver.tabScreen(main) instanceof UserCenterMainActivity);
	}

	@Test
	public void cancellingTheAutoLogInStopsTheService() throws Exception {
		CommonUtils.saveVerifyInfo("demo01", "abc123", "", driver.app);
		MainTabActivity main = driver.launchToMainTab();
		UserLoginActivity[] login = new UserLoginActivity[1];
		withServerBusy(() -> {
			IntentServiceController<AutoLoginService> service = runService(AutoLoginService.class, AUTO_LOGIN, true);
			AppDriver.waitUntil(() -> AutoLoginService.running);
			login[0] = openLogin(main);
			// Cancelling the pending-login dialog is what makes the app send the stop action
			// checked below.
			ShadowDialog.getLatestDialog().cancel();
			AppDriver.waitUntil(() -> true);
			assertEquals("com.sylavel.p2p.service.stop_auto_login", shadowOf(driver.app).getNextStoppedService().getAction());
			// Robolectric does not act on a stop request, so the test destroys the service itself;
			// only after that does the running flag read false.
			service.destroy();
			assertFalse(AutoLoginService.running);
		});
		// Once the lock is released, the held request completes on the worker, and its result is
		// delivered after the cancel.
		AppDriver.waitUntil(() -> !worker.isAlive()); // the login request has ended and its result gone out
		AppDriver.idleFor(1000);
		// The late result must not close the login screen, because the user cancelled.
		assertFalse(login[0].isFinishing());
	}

	@Test
	public void registerWithAnSmsCodeLogsInAndOpensTheGestureSetScreen() {
		MainTabActivity main = driver.launchToMainTab();
		UserLoginActivity login = openLogin(main);
		click(login, R.id.tv_register);
		Intent toRegister = AppDriver.nextStarted(login, UserRegisterActivity.class);
		UserRegisterActivity register = AppDriver.start(toRegister);
		// Typed one character at a time so the phone field's formatting runs on each change and
		// groups the digits 3-4-4.
		for (char c : "13612345678".toCharArray()) {
			((EditText) register.findViewById(R.id.et_phone)).append(String.valueOf(c));
		}
		assertEquals("136 1234 5678", text(register, R.id.et_phone));
		type(register, R.id.et_password, "pass123");
		((CheckBox) register.findViewById(R.id.checkbox_serice_terms)).setChecked(true);
		click(register, R.id.btn_regist);
		AppDriver.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent toNext = AppDriver.nextStarted(register, UserRegisterNextActivity.class);
		// The next screen receives the bare digits, without the spaces the field shows.
		assertEquals("13612345678", toNext.getStringExtra("phone"));
		UserRegisterNextActivity next = AppDriver.start(toNext);
		// After one second the countdown shows 59 left, and the send-code button stays disabled
		// until it ends.
		AppDriver.idleFor(1000); // the countdown onCreate started ticks once a second on the main looper
		assertEquals("重发(59)", text(next, R.id.tv_send_code));
		assertFalse(next.findViewById(R.id.tv_send_code).isEnabled());
		// Another 61 s goes past the end of the 60 s countdown, which re-enables the button.
		AppDriver.idleFor(61000);
		assertEquals("获取验证码", text(next, R.id.tv_send_code));
		assertTrue(next.findViewById(R.id.tv_send_code).isEnabled());
		String code = driver.server.lastSmsCode("13612345678");
		// Chooses a six-digit code sure to differ from the one the server sent, so the first
		// attempt is refused.
		type(next, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(next, R.id.btn_regist);
		AppDriver.waitUntil(() -> "验证码错误".equals(toast()));
		type(next, R.id.et_code, code);
		click(next, R.id.btn_regist);
		AppDriver.waitUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
		Intent toGesture = AppDriver.nextStarted(next, GestureLockSetActivity.class);
		// The extra that puts the gesture screen into setting mode.
		assertEquals("setGesture", toGesture.getStringExtra("gesture"));
		// Registration both logs the new user in and saves the phone as the credentials for later
		// logins.
		assertEquals("13612345678", UserSession.INSTANCE.getUserInfo().getPhone());
		assertEquals("13612345678", prefs.getUserString("saveVerifyName"));
		// skipping the gesture returns RESULT_OK up the chain
		GestureLockSetActivity gesture = AppDriver.start(toGesture);
		// The skip text finishes the set screen without a gesture. The test then passes
		// RESULT_CANCELED back, and the register-next screen still answers RESULT_OK.
		gesture.getRealGestureText().performClick();
		shadowOf(next).receiveResult(toGesture, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		shadowOf(register).receiveResult(toNext, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Each screen's RESULT_OK is handed to the one below it, and the login screen closes on
		// that result.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		// the user centre then offers real-name authentication
		main.selectTab(2);
		// The first visit to the user centre after registering starts real-name authentication
		// with needSkip set.
		assertTrue(AppDriver.nextStarted(AppDriver.tabScreen(main), RealNameAuthActivity.class).getBooleanExtra("needSkip", false));
	}

	@Test
	public void theRegistrationTermsOpenInTheWebView() {
		// Built alone, without login, since the terms link needs no user.
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		click(register, R.id.tv_service_terms);
		assertTrue(AppDriver.nextStarted(register, WebViewActivity.class).getStringExtra("webUrl").endsWith("/node_app/registerService"));
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() {
		UserLoginActivity login = openLogin(driver.launchToMainTab());
		click(login, R.id.tv_forget_password);
		UserForgetPasswordActivity forget = AppDriver.start(AppDriver.nextStarted(login, UserForgetPasswordActivity.class));
		type(forget, R.id.et_phone, "13900000000");
		click(forget, R.id.btn_get_verifycode);
		// The server has now issued a code for this phone, and lastSmsCode reads it back.
		AppDriver.waitUntil(() -> "验证码已发送".equals(toast()));
		String code = driver.server.lastSmsCode("13900000000");
		type(forget, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.btn_next_step);
		AppDriver.waitUntil(() -> "验证码错误".equals(toast()));
		type(forget, R.id.et_verify_code, code);
		click(forget, R.id.btn_next_step);
		// The forgot-password screen finishes as it opens the reset screen; the test picks up the
		// started intent afterwards.
		AppDriver.waitUntil(forget::isFinishing);
		UserResetPasswordActivity reset = AppDriver.start(AppDriver.nextStarted(forget, UserResetPasswordActivity.class));
		type(reset, R.id.et_password, "new456");
		type(reset, R.id.et_confirm_password, "new456");
		click(reset, R.id.btn_submit);
		AppDriver.waitUntil(reset::isFinishing);
		assertEquals("密码重置成功", toast());
		// The login screen from the start is still open. The old password is refused, and the new
		// one logs in and closes it.
		submitLogin(login, "13900000000", "abc123");
		AppDriver.waitUntil(() -> "密码错误".equals(toast()));
		submitLogin(login, "13900000000", "new456");
		AppDriver.waitUntil(login::isFinishing);
	}

	@Test
	public void theChangeLoginPasswordScreensOpenFromPersonalInfo() {
		UserPersonalInfoActivity info = personalInfo(driver.launchToMainTab());
		click(info, R.id.layout_modified);
		UserLoginModificationActivity first = AppDriver.start(AppDriver.nextStarted(info, UserLoginModificationActivity.class));
		click(first, R.id.btn_next_step);
		UserLoginModificationNextActivity second = AppDriver.start(AppDriver.nextStarted(first, UserLoginModificationNextActivity.class));
		assertEquals(second.getString(R.string.modification_password), text(second, R.id.tv_title));
		String shown = AppDriver.texts(info.getWindow().getDecorView());
		// The personal info screen shows the user name, the email and the phone masked in its
		// middle digits.
		assertTrue(shown, shown.contains("demo01") && shown.contains("demo01@example.com") && shown.contains("138****0000"));
	}

	@Test
	public void aGestureJustSetIsNotAskedForAndIsModified() {
		MainTabActivity main = driver.launchToMainTab();
		UserPersonalInfoActivity info = personalInfo(main);
		click(info, R.id.layout_gestures);
		GestureLockSetActivity set = AppDriver.start(AppDriver.nextStarted(info, GestureLockSetActivity.class));
		// The first drawing only records the pattern; the hint changes to ask for it again.
		draw(set.findViewById(R.id.gestureLockView), GESTURE);
		assertEquals(set.getString(R.string.draw_gesture_again), text(set, R.id.tvTopTip));
		// The same cells drawn a second time confirm it, save the encoded gesture and close the
		// set screen.
		draw(set.findViewById(R.id.gestureLockView), GESTURE);
		assertTrue(set.isFinishing());
		assertEquals(new KeyEncoder().encode("0,1,2,6"), prefs.getUserString("gesture_lock"));
		// back on the tabs, the user centre shows without asking for the gesture just set
		main.selectTab(0);
		main.selectTab(2);
		// askedForGesture drains the start queue, so only starts since the last read count.
		assertFalse(askedForGesture());
		assertEquals(2, main.getTabHost().getCurrentTab());
		// modifying (type 1) from personal info checks the old gesture, then opens the set screen
		UserCenterMainActivity centre = (UserCenterMainActivity) AppDriver.tabScreen(main);
		centre.getRightButton().performClick();
		info = AppDriver.start(AppDriver.nextStarted(centre, UserPersonalInfoActivity.class));
		click(info, R.id.layout_gestures);
		Intent toModify = AppDriver.nextStarted(info, GestureUnlockActivity.class);
		// Type 1 marks modification: the old gesture is checked first, and a match opens the set
		// screen and finishes the unlock screen.
		assertEquals(1, toModify.getIntExtra("gesture_type", 0));
		GestureUnlockActivity modify = AppDriver.start(toModify);
		draw(modify.findViewById(R.id.gestureLockView), GESTURE);
		AppDriver.nextStarted(modify, GestureLockSetActivity.class);
		assertTrue(modify.isFinishing());
	}

	@Test
	public void oneGestureUnlockServesEverySensitiveScreen() {
		MainTabActivity main = driver.launchToMainTab();
		AppDriver.logInToUserCentre(main, "demo01");
		// Saved after the login, so the user centre shown during login has not asked for it yet.
		saveGesture();
		// back on the tabs, the user centre asks for it (type 3) before it shows
		main.selectTab(0);
		main.selectTab(2);
		Intent toUnlock = AppDriver.nextStarted(main, GestureUnlockActivity.class);
		// Type 3 is the mode in which the user centre asks for the gesture on return.
		assertEquals(3, toUnlock.getIntExtra("gesture_type", 0));
		GestureUnlockActivity unlock = AppDriver.start(toUnlock);
		draw(unlock.findViewById(R.id.gestureLockView), GESTURE);
		assertTrue(unlock.isFinishing());
		// The unlock screen's result is handed back as RESULT_CANCELED, and the tab activity still
		// stays on the user centre.
		shadowOf((Activity) main).receiveResult(toUnlock, Activity.RESULT_CANCELED, null);
		assertEquals(2, main.getTabHost().getCurrentTab());
		// after that one unlock neither the user centre nor the screens behind it ask again
		UserCenterMainActivity centre = (UserCenterMainActivity) AppDriver.openTab(main, 2);
		AppDriver.tapCard(centre, R.string.my_coupon);
		// AppDriver.started looks up the screen the card tap opened. Starting it checks that no
		// unlock request came with it.
		AppDriver.start(AppDriver.started(UserCouponActivity.class));
		AppDriver.tapCard(centre, R.string.invest_record);
		AppDriver.start(AppDriver.started(UserInvestRecordActivityGroup.class));
		assertFalse(askedForGesture());
		// in verify mode (type 2) the right gesture closes the screen with RESULT_OK
		GestureUnlockActivity verify = AppDriver.start(new Intent(driver.app, GestureUnlockActivity.class).putExtra("gesture_type", 2));
		draw(verify.findViewById(R.id.gestureLockView), GESTURE);
		assertTrue(verify.isFinishing());
		// Only verify mode is checked for RESULT_OK here; type 3 above closes without a result
		// check.
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
	}

	/** Instrumenting the screens makes their clock (System.currentTimeMillis) follow the test's idle time. */
	@Test
	@Config(instrumentedPackages = "com.sylavel.p2p.activity")
	public void sensitiveScreensAnd90SecondsInTheBackgroundOrWithTheScreenOffAskForTheGesture() {
		saveGesture();
		MainTabActivity main = driver.launchToMainTab();
		// With a gesture saved, this check starts the unlock screen in type 3 at once.
		CommonUtils.checkGestureLock(main);
		assertEquals(3, AppDriver.nextStarted(main, GestureUnlockActivity.class).getIntExtra("gesture_type", 0));
		ActivityController<UserPersonalInfoActivity> info = Robolectric.buildActivity(UserPersonalInfoActivity.class).setup();
		// The app appears to be in the background while personal info is stopped, and stays so for
		// 91 s, just over the 90 s limit.
		topPackage("com.other.app");
		info.pause().stop();
		AppDriver.idleFor(91000);
		// Back on top, the resumed screen compares the elapsed time and asks for the gesture.
		topPackage(driver.app.getPackageName());
		info.restart().start().resume();
		Intent toUnlock = AppDriver.nextStarted(info.get(), GestureUnlockActivity.class);
		assertEquals(3, toUnlock.getIntExtra("gesture_type", 0));
		GestureUnlockActivity unlock = AppDriver.start(toUnlock);
		draw(unlock.findViewById(R.id.gestureLockView), GESTURE);
		assertTrue(unlock.isFinishing());
		// Screen off and on, with 91 s between them, is the second trigger. The 100 ms idle lets
		// the screen-on broadcast be handled before the check.
		driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppDriver.idleFor(91000);
		driver.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppDriver.idleFor(100);
		assertEquals(3, AppDriver.nextStarted(info.get(), GestureUnlockActivity.class).getIntExtra("gesture_type", 0));
	}

	@Test
	public void forgettingTheGestureLogsOutAndOpensLogin() {
		AppDriver.logInToUserCentre(driver.launchToMainTab(), "demo01");
		saveGesture();
		GestureUnlockActivity unlock = AppDriver.start(new Intent(driver.app, GestureUnlockActivity.class).putExtra("gesture_type", 3));
		// The bottom tip on the unlock screen is the forgotten-gesture link, and it asks for
		// confirmation in a dialog.
		click(unlock, R.id.tvBottomTip);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		assertNull(UserSession.INSTANCE.getUserInfo());
		// Confirming logs the user out and clears the saved gesture as well as the session.
		assertTrue(CommonUtils.isEmptyString(prefs.getUserString("gesture_lock")));
		// The login screen it opens is told that it came from the gesture screen.
		assertTrue(AppDriver.nextStarted(unlock, UserLoginActivity.class).getBooleanExtra("previous_is_gesture", false));
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void aPickedOrTakenPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
		// Registered under the media store authority, so the app's calls to the media store reach
		// MediaStoreApp.
		Robolectric.setupContentProvider(MediaStoreApp.class, MediaStore.AUTHORITY);
		// the image loader's disk cache makes this folder when the process starts; its singleton outlives a test here
		new File(CommonUtils.getImageDirectory()).mkdirs();
		MainTabActivity main = driver.launchToMainTab();
		UserPersonalInfoActivity info = personalInfo(main);
		click(info, R.id.iv_user_header);
		// The avatar dialog offers gallery and camera. The gallery starts ACTION_PICK for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File file = picture(new File(driver.app.getCacheDir(), "gallery.png"));
		// Answers the pick with a file URI of a real PNG, as a gallery app would.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ShadowActivity.IntentForResult toCrop = shadowOf(info).getNextStartedActivityForResult();
		// The pick result leads to the crop screen with request code 7.
		assertEquals(7, toCrop.requestCode);
		CropHeaderPortraitActivity crop = AppDriver.start(toCrop.intent);
		click(crop, R.id.tv_crop);
		AppDriver.waitUntil(crop::isFinishing);
		assertEquals("头像上传成功", toast());
		String photo = UserSession.INSTANCE.getUserInfo().getHeaderUrl();
		// After the crop and upload, the session holds the server's path for the new header image.
		assertTrue(photo, photo.startsWith("/upload/head/"));
		// the camera writes into DCIM under the name the app chose, and returns no data
		click(info, R.id.iv_user_header);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		Intent take = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// The app kept the name of the camera's output file in the "temp" preferences; the test
		// writes the picture under that name.
		String name = driver.app.getSharedPreferences("temp", 0).getString("tempName", "");
		picture(new File(Environment.getExternalStorageDirectory() + "/DCIM", name));
		// The camera answers with no data, so the app must find the picture through the name it
		// chose.
		shadowOf(info).receiveResult(take, Activity.RESULT_OK, null);
		crop = AppDriver.start(shadowOf(info).getNextStartedActivityForResult().intent);
		click(crop, R.id.tv_crop);
		AppDriver.waitUntil(crop::isFinishing);
		assertNotEquals(photo, UserSession.INSTANCE.getUserInfo().getHeaderUrl());
		// back on the user centre, the new avatar is loaded from the server
		UserCenterMainActivity centre = (UserCenterMainActivity) AppDriver.tabScreen(main);
		// Before the tab is shown again, the user centre still has the default picture, which is
		// not a RoundedDrawable.
		assertFalse(centre.getUserIcon().getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // the default picture
		main.selectTab(0);
		main.selectTab(2);
		// Re-selecting the tab makes the user centre load the new header URL, and the image loader
		// shows it as a RoundedDrawable.
		AppDriver.waitUntil(() -> centre.getUserIcon().getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void logOutClearsTheUserAndShowsTheHomeTab() {
		MainTabActivity main = driver.launchToMainTab();
		UserPersonalInfoActivity info = personalInfo(main);
		click(info, R.id.btn_logout);
		// The logout asks for confirmation, and the dialog's submit button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		// A short idle lets the logout work posted to the main looper run before the checks.
		AppDriver.idleFor(100);
		assertNull(UserSession.INSTANCE.getUserInfo());
		assertTrue(CommonUtils.isEmptyString(prefs.getUserString("saveVerifyName")));
		assertTrue(info.isFinishing());
		// The tabs return to the home tab, index 0.
		assertEquals(0, main.getTabHost().getCurrentTab());
		// the user centre took note of the logout: the next login rebuilds it for that user
		UserCenterMainActivity centre = AppDriver.logInToUserCentre(main, "demo02");
		AppDriver.waitUntil(() -> AppDriver.texts(centre.getWindow().getDecorView()).contains("demo02"));
	}

	@Test
	public void theUserCentreShowsTheAccountReloadsAndOpensEachCard() {
		UserCenterMainActivity centre = AppDriver.logInToUserCentre(driver.launchToMainTab(), "demo01");
		StringBuilder cards = new StringBuilder();
		// Each row is a group of cards. Only cards whose name view is visible take part, so hidden
		// slots leave the expected string.
		for (int row : new int[] {R.id.user_center_layout_top, R.id.user_center_layout_middle, R.id.user_center_layout_bottom}) {
			ViewGroup g = centre.findViewById(row);
			for (int k = 0; k < g.getChildCount(); k++) {
				TextView name = g.getChildAt(k).findViewById(R.id.tv_name);
				if (name.getVisibility() == View.VISIBLE) {
					// Each entry is "name=screen", separated by spaces, so the expected string
					// also checks the order of the cards.
					cards.append(name.getText()).append('=').append(opens(centre, g.getChildAt(k))).append(' ');
				}
			}
		}
		assertEquals("H计划=UserHplanActivity 投资记录=UserInvestRecordActivityGroup 交易记录=UserTradeRecordActivity "
				+ "我的优惠券=UserCouponActivity 回款日历=PaymentCalendarActivity 我的银行卡=UserBankCardActivity 充值=UserChargeActivity "
				+ "提现=WithdrawActivity 实名认证=RealNameAuthSuccessActivity 设置交易密码=UserTransactionPwdActivity ", cards.toString());
		assertEquals("UserAssetDetailActivity", opens(centre, centre.findViewById(R.id.top_frame)));
		assertEquals("UserAssetDetailActivity", opens(centre, centre.findViewById(R.id.jixin_lauout)));
		assertEquals("UserYbAccountActivity", opens(centre, centre.findViewById(R.id.yb_lauout)));
		assertEquals(View.GONE, centre.findViewById(R.id.account_layout).getVisibility()); // AccountInfoView.showNoAccount, always
		// the refresh broadcast reloads the account from the server
		TextView total = centre.findViewById(R.id.tv_user_total_assets);
		// The total is blanked first, so the wait below proves that the value was loaded again.
		total.setText("");
		driver.app.sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
		AppDriver.waitUntil(() -> "76,746.74".equals(total.getText().toString()));
		// so does pulling the page down
		total.setText("");
		View pull = centre.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moves the finger from y = 100 to 1100 in steps of 20 px, 50 moves, far enough for the
		// pull-to-refresh view to trigger.
		for (int y = 120; y <= 1100; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1100, 0));
		AppDriver.waitUntil(() -> "76,746.74".equals(total.getText().toString()));
	}

	// ---- rules the jobs rest on

	@Test
	public void theLoginFormChecksItsFieldsAndShowsTheServersRefusal() {
		UserLoginActivity login = openLogin(driver.launchToMainTab());
		// Each row is name, password and expected toast. These are refused before any request is
		// sent, so the toast is checked at once without waiting.
		String[][] cases = {{"", "abc123", "请输入用户名"}, {"demo01", "", "请输入密码"}, {"ab", "abc123", "用户名格式不正确"},
				{"demo01", "abcdef", "密码格式不正确（6-16位字母数字组合）"}};
		for (String[] c : cases) {
			submitLogin(login, c[0], c[1]);
			assertEquals(c[2], toast());
		}
		// A well-formed but wrong password reaches the server; its refusal comes back
		// asynchronously and leaves the user logged out.
		submitLogin(login, "demo01", "wrong1");
		AppDriver.waitUntil(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(UserSession.INSTANCE.getUserInfo());
	}

	@Test
	public void theRegisterFormChecksItsFieldsAndAUsedPhoneGetsNoCode() {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		CheckBox terms = register.findViewById(R.id.checkbox_serice_terms), referrer = register.findViewById(R.id.checkbox_referrer_icon);
		// Each row gives the terms box ("1" checked), the phone, the password, the referrer text
		// and the expected toast. The checks stop at the first failing field.
		String[][] cases = {{"0", "13612345678", "pass123", "", "请先阅读并同意服务协议"}, {"1", "", "pass123", "", "请输入手机号"},
				{"1", "2361234567", "pass123", "", "手机号格式不正确"}, {"1", "13612345678", "", "", "请输入密码"},
				{"1", "13612345678", "123456", "", "密码格式不正确（6-16位字母数字组合）"},
				{"1", "13612345678", "pass123", "推荐人", "推荐人格式不正确"}};
		for (String[] c : cases) {
			terms.setChecked(c[0].equals("1"));
			type(register, R.id.et_phone, c[1]);
			type(register, R.id.et_password, c[2]);
			// The referrer field is checked only when its box is ticked, so the box follows
			// whether a referrer is given.
			referrer.setChecked(!c[3].isEmpty());
			type(register, R.id.et_referrer, c[3]);
			click(register, R.id.btn_regist);
			assertEquals(c[4], toast());
		}
		// an already registered phone: the server sends no code and the form stays
		type(register, R.id.et_phone, "13800000000");
		referrer.setChecked(false);
		click(register, R.id.btn_regist);
		AppDriver.awaitRequests();
		assertNull(driver.server.lastSmsCode("13800000000"));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aGestureNeedsFourPointsAndTheSameDrawingTwice() {
		GestureLockSetActivity set = Robolectric.buildActivity(GestureLockSetActivity.class).setup().get();
		View lock = set.findViewById(R.id.gestureLockView);
		// Three points are too few, and the toast says so; the set screen stays in its first step.
		draw(lock, 0, 1, 2);
		assertEquals("长度小于4，请重新绘制！", toast());
		draw(lock, GESTURE);
		// A first drawing followed by a different second one is a mismatch: the hint changes and
		// nothing is saved.
		draw(lock, WRONG);
		assertEquals(set.getString(R.string.draw_gesture_set_wrong), text(set, R.id.tvTopTip));
		assertFalse(set.isFinishing());
		// Retry starts the setting over from the first drawing.
		click(set, R.id.btnRetry);
		assertEquals(set.getString(R.string.draw_gesture), text(set, R.id.tvTopTip));
		assertTrue(CommonUtils.isEmptyString(prefs.getUserString("gesture_lock")));
	}

	/** Its own sandbox: the 30 s countdown holds AsyncTask's serial executor, which the other tests' tasks share. */
	@Test
	@Config(instrumentedPackages = "com.sylavel.p2p.task")
	public void fiveWrongGesturesLockTheUnlockScreenFor30Seconds() throws Exception {
		saveGesture();
		GestureUnlockActivity unlock = AppDriver.start(new Intent(driver.app, GestureUnlockActivity.class).putExtra("gesture_type", 3));
		View lock = unlock.findViewById(R.id.gestureLockView);
		// Each wrong drawing lowers the count left, so after the second try the hint says 3
		// remain. The fifth locks the screen with a 30 s countdown.
		for (int n = 1; n <= 5; n++) {
			draw(lock, WRONG);
			assertEquals(n < 5 ? "密码错误，还可以输入" + (5 - n) + "次" : "您已输错5次，30秒后请重试", text(unlock, R.id.tvTopTip));
			AppDriver.waitUntil(() -> ReflectionHelpers.<Boolean>getField(lock, "idle")); // the view clears a drawing after 500 ms
		}
		// While the lock holds, even the saved gesture does not finish the screen.
		draw(lock, GESTURE); // the right gesture is not taken while locked
		assertFalse(unlock.isFinishing());
		// The countdown must fall below 30, which shows it runs in this test's own sandbox.
		AppDriver.waitUntil(() -> {
			java.util.regex.Matcher left = java.util.regex.Pattern.compile("您已输错5次，(\\d+)秒后请重试").matcher(text(unlock, R.id.tvTopTip));
			return left.matches() && Integer.parseInt(left.group(1)) < 30;
		});
	}
}
