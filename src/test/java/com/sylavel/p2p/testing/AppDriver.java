package com.sylavel.p2p.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.activity.MainTabActivity;
import com.sylavel.p2p.activity.SylavelLauncherActivity;
import com.sylavel.p2p.storage.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.PlatformServer;

/**
 * Drives the app as a person would, against the platform server replacement started in-process.
 */
public class AppDriver {

	public final PlatformServer server;
	public final SylavelApplication app;

	/** Starts the server and points the app at it the way the server setting does. */
	public AppDriver() {
		server = PlatformServer.start(0);
		app = (SylavelApplication) RuntimeEnvironment.getApplication();
		new PreferenceStore(app).saveServerString("app_server_using", server.baseUrl());
		AppConfig.init(app);
	}

	/** Lets the app's requests still queued or in flight end against this server (15 s at most), then stops it. */
	public void stop() {
		java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		try {
			drained.await(15, java.util.concurrent.TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.stop();
	}

	/** Runs the main looper's posted work until the condition holds (AsyncTasks run in the background). */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					StringBuilder busy = new StringBuilder("timed out waiting; background threads:");
					for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
						if (t.getKey().getName().startsWith("AsyncTask") || t.getKey().getName().startsWith("HTTP")) {
							busy.append('\n').append(t.getKey().getName()).append(java.util.Arrays.toString(t.getValue()));
						}
					}
					throw new AssertionError(busy.toString());
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the paused main looper run through the given time. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The launcher (not the first launch), its countdown, then the main tab screen it opens. */
	public MainTabActivity launchToMainTab() {
		new PreferenceStore(app).saveSettingBoolean("first", false);
		SylavelLauncherActivity launcher = Robolectric.buildActivity(SylavelLauncherActivity.class).setup().get();
		idleFor(3000);
		Intent next = nextStarted(launcher, MainTabActivity.class);
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
	}

	/** The screen the main tab screen shows now: the current tab's ActivityGroup's current activity. */
	public static Activity tabScreen(MainTabActivity main) {
		android.app.ActivityGroup group = (android.app.ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Taps the tab's indicator and gives the screen it shows. Robolectric's ShadowActivity answers
	 * getParent() from its own field, so the group and the screen get the parents that
	 * LocalActivityManager attached them to, as on a device.
	 */
	public static Activity openTab(MainTabActivity main, int index) {
		main.getTabHost().getTabWidget().getChildAt(index).performClick();
		Activity group = main.getLocalActivityManager().getCurrentActivity();
		Activity screen = tabScreen(main);
		shadowOf(group).setParent(main);
		shadowOf(screen).setParent(group);
		return screen;
	}

	/** The next activity started from this one, checked for its class. */
	public static Intent nextStarted(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every text a view tree shows, one per line, for reading a screen. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
