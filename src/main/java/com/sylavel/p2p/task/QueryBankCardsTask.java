package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.net.ApiClient;

/**
 * Queries the session user's bank cards for a platType and posts the result with code 3005.
 */
public class QueryBankCardsTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public QueryBankCardsTask(Handler handler) {
		this.handler = handler;
	}

	protected Bundle runRequest(String... params) {
		final String userId = UserSession.INSTANCE.getUserInfo().getUserId();
		// params hold the op ("query"), then the platType. The arguments land in operationParams
		// as userId, op and platType.
		final String op = params[0];
		final String platType = params[1];

		ApiClient client = new ApiClient();

		Bundle b = null;
		try {
			b = client.yeepayBankCard(userId, op, platType);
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
