/*
 * Stand-in for the Weibo SDK 3.x obfuscated WeiboAuthListener (class "a.c"):
 * a(Bundle) = onComplete, a(WeiboException) = onWeiboException, a() = onCancel.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {

	void a(Bundle values);

	void a(com.sina.weibo.sdk.c.b exception);

	void a();
}
