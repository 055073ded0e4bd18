/*
 * Loads one loan's detail by its id string and posts it to a Handler. It uses code 3001, the same
 * code as the loan list fetch, so a handler serving both must tell them apart by the Bundle
 * contents.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class FetchByKeyTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public FetchByKeyTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Only params[0] is used, and any further strings are ignored.
	 */
	protected Bundle runRequest(String... params) {
		ApiClient client = new ApiClient();
		String id = params[0];
		Bundle b = null;
		try {
			b = client.getLoanDetail(id);
			b.putInt("what", 3001);
		} catch (Exception e) {
			b = buildErrorBundle(e, 3001);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			Message m = handler.obtainMessage();
			m.what = result.getInt("what");
			// sendToTarget delivers the Message to the Handler that supplied it through
			// obtainMessage.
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
