/*
 * Starts a recharge through ApiClient.yeepayRecharge and posts the reply Bundle to a Handler under
 * code 2010.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class PaymentTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {

	private Handler handler;

	public PaymentTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Maps "actualMoney", "fee" and "platType" to the amount, fee and fee type arguments. The
	 * values stay strings, so no number parsing or range checks happen in this class.
	 */
	protected Bundle runRequest(HashMap<String, String>... params) {
		ApiClient client = new ApiClient();
		HashMap<String, String> tmpMap = params[0];
		String userId = tmpMap.get("userId");
		String money = tmpMap.get("actualMoney");
		String fee = tmpMap.get("fee");
		String feeType = tmpMap.get("platType");
		Bundle b = null;
		try {
			b = client.yeepayRecharge(userId, money, fee, feeType);
			b.putInt("what", 2010);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2010);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		// If isCancelled is true, the result is dropped and the handler is not notified.
		if (!isCancelled()) {
			Message m = handler.obtainMessage();
			m.what = result.getInt("what");
			m.setData(result);
			m.sendToTarget();
		}
	}

	@Override
	protected Bundle doInBackground(HashMap<String, String>... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Bundle result) {
		deliverResult(result);
	}
}
