/*
 * Loads user center data for a user and a platform type and posts the Bundle to a Handler under
 * code 2006.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class PlatformBindTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {

	private Handler handler;

	public PlatformBindTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The first map's "platType" entry becomes the type argument of getUserCenter. A missing key
	 * passes null.
	 */
	protected Bundle runRequest(HashMap<String, String>... params) {
		ApiClient client = new ApiClient();
		HashMap<String, String> tmpMap = params[0];
		String userId = tmpMap.get("userId");
		String type = tmpMap.get("platType");
		Bundle b = null;
		try {
			b = client.getUserCenter(userId, type);
			b.putInt("what", 2006);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2006);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			Message m = handler.obtainMessage();
			m.what = result.getInt("what");
			// The whole result Bundle travels as the Message data, so the handler reads the same
			// keys that runRequest set, including "what".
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
