/*
 * Requests a loan list for a pair of integers and posts the Bundle to a Handler under code 3001, a
 * code that FetchByKeyTask also uses.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class FetchByIdsTask extends BaseApiTask<Integer, Void, Bundle> {

	private Handler handler;

	public FetchByIdsTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Expects at least two values, read as id and then count. Both are unboxed before the try, so
	 * a null element or a short array throws here instead of yielding an error bundle.
	 */
	protected Bundle runRequest(Integer... params) {
		ApiClient client = new ApiClient();
		int id = params[0];
		int count = params[1];
		Bundle b = null;
		try {
			b = client.getLoanList(id, count);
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
			// The handler dispatches on this value.
			m.what = result.getInt("what");
			m.setData(result);
			m.sendToTarget();
		}
	}

	@Override
	protected Bundle doInBackground(Integer... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Bundle result) {
		deliverResult(result);
	}

}
