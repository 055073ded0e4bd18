/*
 * Follows the chain of started activities for at most ten steps, skipping the guide if it appears.
 * It then waits until no list footer is loading and prints the open tab's texts and any dialog
 * still showing. A PlatformServer it starts belongs to this method and is stopped in finally.
 */
package com.sylavel.p2p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.p2p.activity.GuideActivity;
import com.sylavel.p2p.activity.MainTabActivity;
import com.sylavel.p2p.testing.AppDriver;
import com.sylavel.p2p.widget.ListFootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import server.PlatformServer;

/**
 * The start command: starts the app on Robolectric from the manifest's launcher against the app's
 * default server (http://127.0.0.1:8080/app), follows it to MainTabActivity and prints what the open
 * tab shows. Not a test of the normal run (its name matches no surefire pattern); run it with
 * {@code mvn -q test -Dtest=StartApp}. When nothing answers on 127.0.0.1:8080 it starts the server
 * replacement there itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Any answer on port 8080 means a server is already running. Otherwise one is started and
		// kept in own so it can be stopped.
		PlatformServer own = answers("http://127.0.0.1:8080/") ? null : PlatformServer.start(8080);
		try {
			System.out.println("server: " + AppConfig.baseUrl + (own == null ? "" : " (started here, nothing answered)"));
			Intent next = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = null;
			// At most ten passes; the loop also ends as soon as a MainTabActivity has been built.
			for (int step = 0; step < 10 && !(screen instanceof MainTabActivity); step++) {
				// Nothing pending: idle a second of looper time, then read the next started
				// activity, which may still be null.
				if (next == null) {
					AppDriver.idleFor(1000);
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					continue;
				}
				screen = build(next);
				System.out.println("started " + screen.getClass().getSimpleName());
				// Cleared so the next pass only follows an activity this screen starts.
				next = null;
				if (screen instanceof GuideActivity) {
					// Skipping the guide makes it start the next screen, which a later pass picks
					// up.
					screen.findViewById(R.id.btnSkip).performClick();
				}
			}
			// If ten passes end on a screen of another class, this cast throws.
			MainTabActivity main = (MainTabActivity) screen;
			Activity tab = AppDriver.tabScreen(main);
			View shown = tab.getWindow().getDecorView();
			// Waits for the tab's content to finish loading before its texts are read.
			AppDriver.waitUntil(() -> !loading(shown));
			AppDriver.idleFor(500);
			System.out.println("== " + main.getTabHost().getCurrentTabTag() + " (" + tab.getClass().getSimpleName() + ") ==");
			System.out.print(AppDriver.texts(shown));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog ==");
				System.out.print(AppDriver.texts(dialog.getWindow().getDecorView()));
			}
		} finally {
			if (own != null) {
				own.stop();
			}
		}
	}

	private static Activity build(Intent intent) {
		boolean mainTab = MainTabActivity.class.getName().equals(intent.getComponent().getClassName());
		Activity activity = mainTab ? AppDriver.startMainTab(intent) : AppDriver.start(intent);
		AppDriver.idleFor(10);
		return activity;
	}

	/** True while a list footer of the screen still shows its loading state. */
	private static boolean loading(View view) {
		// Walks the view tree depth first and stops at the first footer in state 1.
		if (view instanceof ListFootView && ((ListFootView) view).getViewState() == 1) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (loading(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean answers(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(1000);
			// Any status, even an error code, counts as an answer. Only a failed connection or a
			// timeout gives false.
			c.getResponseCode();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
