/*
 * Stand-in for the Getui push SDK's PushManager: initialize() hands the app its client id the way
 * the SDK does, as a broadcast to the app's push receiver (extras "action" = 10002, "clientid").
 * The client id is generated here once per install and kept in this stand-in's preferences.
 * No push server is reached, so no payload (action 10001) ever arrives and feedback goes nowhere.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	/** The action the app's manifest declares for its push receiver (the SDK's "com.igexin.sdk.action." + app id). */
	private static final String ACTION = "com.igexin.sdk.action.sylavel";

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("igexin_sdk", Context.MODE_PRIVATE);
		String clientId = sp.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/** Nothing is sent; true when the receipt is well-formed (task and message id given, action id 90001..90999). */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return context != null && taskid != null && messageid != null && actionid >= 90001 && actionid <= 90999;
	}
}
