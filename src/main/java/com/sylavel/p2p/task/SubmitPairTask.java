/*
 * Fetches information for a name string and a type string through ApiClient.getInformation and
 * posts the Bundle to a Handler under code 3011.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class SubmitPairTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public SubmitPairTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Needs at least two strings, name and then type. Both are read before the try, so fewer than
	 * two throws ArrayIndexOutOfBoundsException.
	 */
	protected Bundle runRequest(String... params) {
		ApiClient client = new ApiClient();
		String javaFileName = params[0];
		String javaFileType = params[1];
		Bundle b = null;
		try {
			b = client.getInformation(javaFileName, javaFileType);
			b.putInt("what", 3011);
		} catch (Exception e) {
			b = buildErrorBundle(e, 3011);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			Message m = handler.obtainMessage();
			// The handler routes on this code.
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
