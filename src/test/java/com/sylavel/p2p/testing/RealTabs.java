/*
 * Each nested class is a Robolectric shadow that takes over its framework class without adding any
 * @Implementation, except Sandbox, so the real Android code runs. They take effect only when a
 * test lists them among its shadows.
 */
package com.sylavel.p2p.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that shadow nothing, so that the framework's own TabHost, TabActivity and ActivityGroup
 * code runs (LocalActivityManager then starts the tab screens for real).
 */
public class RealTabs {
	/**
	 * Answers false for every context and intent, so no activity start is ever treated as a
	 * sandbox activity. isInAndroidSdk = false lets Robolectric shadow a class that is not in the
	 * public SDK.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tab extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}
}
