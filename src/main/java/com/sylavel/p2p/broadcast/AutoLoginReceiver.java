/*
 * Passes the "resultCode" and "resultMsg" string extras of broadcasts with action
 * "com.sylavel.p2p.activity" to the registered ResultListener; null intents, other actions or a
 * missing listener are ignored.
 */
package com.sylavel.p2p.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 该类实现：自动登录
 */
public class AutoLoginReceiver extends BroadcastReceiver {
	private ResultListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if ("com.sylavel.p2p.activity".equals(action)) {
			String resultCode = intent.getStringExtra("resultCode");
			String resultMsg = intent.getStringExtra("resultMsg");
			if (listener != null) {
				listener.onResult(resultCode, resultMsg);
			}
		}
	}

	public void setListener(ResultListener l) {
		listener = l;
	}

	public static interface ResultListener {
		public void onResult(String resultCode, String resultMsg);
	}
}
