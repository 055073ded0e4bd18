/*
 * Fetches the repayment calendar for the product type given as the first string and posts the
 * Bundle to a Handler under code 3010.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class FetchByTokenTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public FetchByTokenTask(Handler handler) {
		this.handler = handler;
	}

	protected Bundle runRequest(String... params) {
		ApiClient client = new ApiClient();
		String productType = params[0];
		Bundle b = null;
		try {
			// On success the Bundle comes from ApiClient and only gains the "what" key. On any
			// exception, buildErrorBundle receives the same code, so the handler is given 3010
			// either way.
			b = client.getRepayCalendar(productType);
			b.putInt("what", 3010);
		} catch (Exception e) {
			b = buildErrorBundle(e, 3010);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		// A cancelled task sends nothing to the handler.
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
