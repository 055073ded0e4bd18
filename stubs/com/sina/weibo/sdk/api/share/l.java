/*
 * Stand-in for the Weibo SDK 3.x obfuscated WeiboShareSDK (class "l"): a(Context, appKey) =
 * createWeiboAPI. No Weibo app or web share page can take a request through this stand-in, so
 * registerApp reports false and sendRequest hands the request to the listener's error path
 * ("Weibo is not installed") and reports false.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.a.a;
import com.sina.weibo.sdk.a.c;

public class l {

	private l() {
	}

	/**
	 * Ignores context and appKey; Weibo's factory keeps the key for registering the app.
	 */
	public static d a(Context context, String appKey) {
		return new d() {
			@Override
			public boolean a() {
				return false;
			}

			@Override
			public boolean a(Activity activity, f request, a authInfo, String token, c listener) {
				listener.a(new com.sina.weibo.sdk.c.b("Weibo is not installed"));
				return false;
			}
		};
	}
}
