/*
 * Stand-in for the QQ Connect SDK's Tencent entry point. No QQ app can take a share request
 * through this stand-in, so every share ends on the listener's error path ("QQ is not installed"),
 * as the SDK reports when no QQ app is there to take it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	/**
	 * Ignores appId and context; the QQ SDK's instance keeps the app id for its requests.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ is not installed", params.getString("targetUrl")));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ is not installed", params.getString("targetUrl")));
	}
}
