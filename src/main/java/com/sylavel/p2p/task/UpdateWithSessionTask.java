/*
 * Submits bank card details for the signed-in user through ApiClient.yeepayBankCard and posts the
 * Bundle to a Handler under code 3005. The user id comes from the UserSession singleton, not from
 * the params.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.net.ApiClient;

public class UpdateWithSessionTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public UpdateWithSessionTask(Handler handler) {
		this.handler = handler;
	}

	protected Bundle runRequest(String... params) {
		// This runs outside the try, so if getUserInfo returns null the task throws here instead
		// of building an error bundle.
		final String userId = UserSession.INSTANCE.getUserInfo().getUserId();
		// params hold the op, then the platType.
		final String bankNo = params[0];
		// params[0] is sent as the bankNo argument of yeepayBankCard and params[1] as the bankCode
		// argument.
		final String bankCode = params[1];

		ApiClient client = new ApiClient();

		Bundle b = null;
		try {
			b = client.yeepayBankCard(userId, bankNo, bankCode);
			b.putInt("what", 3005);
		} catch (Exception e) {
			b = buildErrorBundle(e, 3005);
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
	protected Bundle doInBackground(String... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Bundle result) {
		deliverResult(result);
	}
}
