/*
 * Stand-in for Baidu Mobile Stat's obfuscated StatService entry points (class "e"):
 * a(Context) = onResume, b(Context) = onPause, a(Context, eventId, label, acc) = onEvent.
 * Everything is recorded in memory by StatService; nothing is sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class e {

	public static void a(Context context) {
		StatService.onResume(context);
	}

	public static void b(Context context) {
		StatService.onPause(context);
	}

	public static void a(Context context, String eventId, String label, int acc) {
		StatService.onEvent(context, eventId, label, acc);
	}
}
