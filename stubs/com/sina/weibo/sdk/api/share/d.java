/*
 * Stand-in for the Weibo SDK 3.x obfuscated IWeiboShareAPI (interface "d"):
 * a() = registerApp, a(Activity, request, authInfo, token, listener) = sendRequest.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.a.a;
import com.sina.weibo.sdk.a.c;

public interface d {

	boolean a();

	boolean a(Activity activity, f request, a authInfo, String token, c listener);
}
