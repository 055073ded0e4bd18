/*
 * Submits a redeem request for a project and posts the reply Bundle to a Handler under code 2014.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class RedeemTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {

	private Handler handler;

	public RedeemTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The "verifyCode" entry is passed as the second argument of applyRedeem, with "redeemMoney"
	 * first and "projectId" last, all as strings.
	 */
	protected Bundle runRequest(HashMap<String, String>... params) {
		HashMap<String, String> tmpMap = params[0];
		String money = tmpMap.get("redeemMoney");
		String pwd = tmpMap.get("verifyCode");
		String projectId = tmpMap.get("projectId");
		ApiClient client = new ApiClient();
		Bundle b = null;
		try {
			b = client.applyRedeem(money, pwd, projectId);
			// The code is added only after a Bundle comes back, and a failure in the call goes to
			// buildErrorBundle with the same code.
			b.putInt("what", 2014);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2014);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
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
