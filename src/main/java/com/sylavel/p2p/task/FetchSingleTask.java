package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

/**
 * Fetches the home page data and posts the bundle with code 3001. The loan fetch tasks share that
 * code, so the handler cannot tell them apart by code alone.
 */
public class FetchSingleTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public FetchSingleTask(Handler handler) {
		this.handler = handler;
	}

	protected Bundle runRequest(String... params) {
		ApiClient client = new ApiClient();
		String id = params[0];
		Bundle b = null;
		try {
			b = client.getRecommend(id);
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
