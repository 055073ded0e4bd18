/*
 * Stand-in for the Weibo SDK 3.x obfuscated AuthInfo (class "a.a"): the app key, redirect URL
 * and scope of an authorisation.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a {

	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	/**
	 * The context goes unused here; Weibo's AuthInfo also reads the app's package name and
	 * signature from it.
	 */
	public a(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
