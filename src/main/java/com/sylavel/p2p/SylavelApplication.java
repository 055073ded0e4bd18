/*
 * Registers itself as a static instance in onCreate and runs AppConfig.init there, before any
 * activity starts. It also keeps the activities that report themselves through addActivity and
 * removeActivity, so exitApp can finish all of them and then kill the process.
 */
package com.sylavel.p2p;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the live activities and the gesture-lock flags of this process.
 */
public class SylavelApplication extends Application {

	private static SylavelApplication instance;

	/** Gesture-lock check already done (or a gesture just set) while the main screen is open. */
	public static boolean gestureLockChecked;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static SylavelApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every live activity and ends the process. */
	public void exitApp() {
		// Loops over a copy so that removeActivity can change the list without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
