/*
 * Creating an AppDriver clears the app's shared statics and session, starts a PlatformServer,
 * gives Robolectric a top task, and saves the server's base URL before AppConfig.init runs. Build
 * it before launching any screen, and call stop() when the test ends. The static helpers move
 * Robolectric's paused main looper by hand: waitUntil polls a condition between idles,
 * awaitRequests queues a marker behind the app's AsyncTask work, and idleFor advances the clock.
 * The screen helpers start activities through ActivityController, read started intents off the
 * shadows, and use attachTab to give tab screens their parents before anything touches them.
 */
package com.sylavel.p2p.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.activity.BasicActivity;
import com.sylavel.p2p.activity.BasicFragmentActivity;
import com.sylavel.p2p.activity.GestureUnlockActivity;
import com.sylavel.p2p.activity.MainTabActivity;
import com.sylavel.p2p.activity.SylavelLauncherActivity;
import com.sylavel.p2p.activity.UserCenterMainActivity;
import com.sylavel.p2p.activity.UserLoginActivity;
import com.sylavel.p2p.activity.UserRegisterNextActivity;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.service.AutoLoginService;
import com.sylavel.p2p.storage.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.PlatformServer;

/**
 * Drives the app as a person would, against the platform server replacement started in-process.
 */
public class AppDriver {

	public final PlatformServer server;
	public final SylavelApplication app;

	/**
	 * Starts the server and points the app at it the way the server setting does. The app's process-wide statics
	 * outlive a test in Robolectric's sandbox, so they start as a fresh process has them.
	 */
	public AppDriver() {
		this(null, false);
	}

	/** The same, against a server that announces newestVersion to older clients (see PlatformServer.start). */
	public AppDriver(String newestVersion, boolean forcedUpdate) {
		// UserSession.INSTANCE is one shared object, so clearing its user info and logged-in flag
		// here drops any user an earlier test left logged in.
		UserSession.INSTANCE.setUserInfo(null);
		UserSession.INSTANCE.setLoggedIn(false);
		SylavelApplication.gestureLockChecked = false;
		GestureUnlockActivity.gestureUnlocked = false;
		UserRegisterNextActivity.registered = false;
		AutoLoginService.running = false;
		BasicActivity.gestureCheckCount = 0;
		BasicFragmentActivity.gestureUnlockCount = 0;
		// Started before the preference write below, which needs the server's baseUrl().
		server = PlatformServer.start(0, newestVersion, forcedUpdate);
		// The cast holds only when Robolectric runs with SylavelApplication as the application
		// class; otherwise a ClassCastException is thrown here.
		app = (SylavelApplication) RuntimeEnvironment.getApplication();
		// a device always has a top task (BasicActivity.onStop reads it); Robolectric starts with none
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainTabActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Saved before AppConfig.init is called on the next line, so the setting is already in
		// place for whatever init reads.
		new PreferenceStore(app).saveServerString("app_server_using", server.baseUrl());
		AppConfig.init(app);
	}

	/** Lets the app's requests still queued or in flight end against this server (15 s at most), then stops it. */
	public void stop() {
		// The executor runs one task at a time in queue order, so the latch opens only after every
		// task queued earlier has run. With two requests queued, the countDown marker runs third.
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		try {
			// The result of await is ignored, so after 15 s the server is stopped even if requests
			// are still running.
			drained.await(15, java.util.concurrent.TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller; the server is still stopped below.
			Thread.currentThread().interrupt();
		}
		server.stop();
	}

	/** Waits until the app's requests queued or in flight (AsyncTask's serial executor) have ended and their results are in. */
	public static void awaitRequests() {
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		// Polled through waitUntil so that the main looper keeps running posted work during the
		// wait, and a hang fails after 60 s with thread dumps instead of passing silently.
		waitUntil(() -> drained.getCount() == 0);
		// One more idle runs the results that the finished tasks posted to the main thread after
		// the marker ran.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper's posted work until the condition holds (AsyncTasks run in the background), 60 s at most. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (true) {
				// idle() runs only work that is already due; delayed posts wait until idleFor
				// moves the looper's clock.
				shadowOf(Looper.getMainLooper()).idle();
				// The condition is checked after an idle, so a condition that is already true
				// still costs one idle. Checked exceptions from it end up wrapped in the
				// RuntimeException below.
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					// The timeout message lists the stacks of threads whose names start with
					// AsyncTask or HTTP, to show which background work was still busy.
					StringBuilder busy = new StringBuilder("timed out waiting; background threads:");
					for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
						if (t.getKey().getName().startsWith("AsyncTask") || t.getKey().getName().startsWith("HTTP")) {
							busy.append('\n').append(t.getKey().getName()).append(java.util.Arrays.toString(t.getValue()));
						}
					}
					throw new AssertionError(busy.toString());
				}
				// Real time passes between polls so that background threads can make progress; the
				// 60 s deadline is wall-clock time, not looper time.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions from the condition, and an InterruptedException from sleep, are
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/** Lets the paused main looper run through the given time. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The launcher (not the first launch), its countdown, then the main tab screen it opens. */
	public MainTabActivity launchToMainTab() {
		// Stored before the launcher is built, because setup() runs create through resume straight
		// away.
		new PreferenceStore(app).saveSettingBoolean("first", false);
		SylavelLauncherActivity launcher = Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
		// 3000 ms of looper time lets the countdown's posted steps run; nextStarted then fails if
		// the launcher had not started MainTabActivity by then.
		idleFor(3000);
		return startMainTab(nextStarted(launcher, MainTabActivity.class));
	}

	/** Starts MainTabActivity from the intent; the first tab's replies may arrive while it starts, so its group and screen get their parents first (see attachTab). */
	public static MainTabActivity startMainTab(Intent intent) {
		// Only create() here: the first tab's group and screen exist after onCreate, and attachTab
		// must set their parents before start and resume let replies reach them.
		org.robolectric.android.controller.ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, intent).create();
		attachTab(main.get());
		return main.start().postCreate(null).resume().visible().get();
	}

	/** The screen the main tab screen shows now: the current tab's ActivityGroup's current activity. */
	public static Activity tabScreen(MainTabActivity main) {
		// Two levels: MainTabActivity's manager holds each tab's ActivityGroup, and that group's
		// own manager holds the screen shown inside it. The cast throws if the current tab's
		// activity is not an ActivityGroup.
		android.app.ActivityGroup group = (android.app.ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Robolectric's ShadowActivity answers getParent() from its own field, so the current tab's group and screen get
	 * the parents that LocalActivityManager attached them to, as on a device; gives the screen.
	 */
	private static Activity attachTab(MainTabActivity main) {
		Activity group = main.getLocalActivityManager().getCurrentActivity();
		Activity screen = tabScreen(main);
		shadowOf(group).setParent(main);
		shadowOf(screen).setParent(group);
		return screen;
	}

	/** Taps the tab's indicator and gives the screen it shows, with its parents (see attachTab). */
	public static Activity openTab(MainTabActivity main, int index) {
		// The click makes TabHost switch to the indicator's tab before attachTab reads the current
		// one. An index past the last tab makes getChildAt return null, and the click then throws
		// NullPointerException.
		main.getTabHost().getTabWidget().getChildAt(index).performClick();
		return attachTab(main);
	}

	/** The next activity started from this one, checked for its class. */
	public static Intent nextStarted(Activity from, Class<?> expected) {
		// Each getNextStartedActivity call removes the intent it returns, so one start can be
		// checked only once. Starts not found on the activity's shadow are looked for on the
		// application's.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// An intent without a component makes getComponent() null and throws NullPointerException
		// here instead of the AssertionError.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/**
	 * Waits for the app to start this activity and gives its intent. Robolectric records every start in one list;
	 * earlier starts of other screens are skipped.
	 */
	public static Intent started(Class<?> expected) {
		// A one-element array, because the lambda can only write into an effectively final holder.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Starts are popped until one matches or the list is empty, and the ones that don't
			// match are lost. For example, a UserLoginActivity start queued before the expected
			// MainTabActivity start is dropped.
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				// Intents without a component are skipped rather than compared.
				if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Types the user and password into the login screen, taps login and waits for the screen to close. */
	public static void logIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// The click starts the login; the wait then runs the looper until the screen is finishing,
		// and fails after 60 s.
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(login::isFinishing);
	}

	/**
	 * Taps the user-centre tab, logs in on the login screen it opens and returns the user centre the tab then shows,
	 * with its parents (see attachTab).
	 */
	public static UserCenterMainActivity logInToUserCentre(MainTabActivity main, String user) {
		// Tab 2 is expected to open the login screen when no one is logged in; nextStarted fails
		// if it doesn't.
		main.selectTab(2);
		Intent toLogin = nextStarted(main, UserLoginActivity.class);
		// Built as its own activity, not inside main, so its result has to be handed back by hand
		// below.
		UserLoginActivity login = start(toLogin);
		// Every user logs in with the password abc123, so the server has to accept that password
		// for the given user.
		logIn(login, user, "abc123");
		// Delivers the finished login screen's result code, with no data, to main's
		// onActivityResult for the request that started the login.
		shadowOf((Activity) main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		// The user centre replaces the tab's content only after main has handled the result, so
		// this waits rather than reading the tab at once.
		waitUntil(() -> tabScreen(main) instanceof UserCenterMainActivity);
		return (UserCenterMainActivity) attachTab(main);
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible in one go, unlike
			// startMainTab, which stops after create.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps the user-centre card whose name shows this label. */
	public static void tapCard(Activity centre, int label) {
		// If no shown TextView has the label's text, v is null and the loop below throws
		// NullPointerException.
		View v = shownText(centre.getWindow().getDecorView(), centre.getString(label));
		// The label itself usually has no click listener, so the walk climbs parents to the first
		// view that has one, which is the card.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Depth-first in child order, so when a text appears twice the first match wins. isShown()
	 * also requires every ancestor to be visible, so text inside hidden parts is skipped.
	 */
	private static TextView shownText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every text a view tree shows, one per line, for reading a screen. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so empty fields add no blank lines. EditTexts and Buttons are
		// TextViews, so their text is included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
