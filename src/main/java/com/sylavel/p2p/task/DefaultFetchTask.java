/*
 * Fetches one value through ApiClient.getManagerTradePwd and posts the resulting Bundle to a
 * Handler under code 2009. runRequest builds the Bundle, and deliverResult turns it into a
 * Message.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class DefaultFetchTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public DefaultFetchTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The params are never read, so the task can be started with none.
	 */
	protected Bundle runRequest(String... params) {
		ApiClient client = new ApiClient();
		Bundle b = null;
		try {
			b = client.getManagerTradePwd();
			b.putInt("what", 2009);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2009);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			Message m = handler.obtainMessage();
			// Bundle.getInt returns 0 when "what" is missing, so the handler would then see code
			// 0.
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
