/*
 * Fetches repayment data for one project id through ApiClient.investRepay and posts the Bundle to
 * a Handler under code 2013.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class StatusQueryTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public StatusQueryTask(Handler handler) {
		this.handler = handler;
	}

	protected Bundle runRequest(String... params) {
		// Only the first string is read, and it is read before the try, so a call with no params
		// throws rather than producing an error bundle.
		String projectId = params[0];
		ApiClient client = new ApiClient();
		Bundle b = null;
		try {
			b = client.investRepay(projectId);
			b.putInt("what", 2013);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2013);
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
