/*
 * Requests a page of the user's investments and posts the Bundle to a Handler under code 2007.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class ListQueryTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {

	private Handler handler;

	public ListQueryTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The map's "op" entry is sent as the type argument of getMyInvest, with "userId", "curPage"
	 * and "size" passed unchanged as strings. Only the first map is read.
	 */
	protected Bundle runRequest(HashMap<String, String>... params) {
		ApiClient client = new ApiClient();
		HashMap<String, String> tmpMap = params[0];
		String userId = tmpMap.get("userId");
		String type = tmpMap.get("op");
		String page = tmpMap.get("curPage");
		String size = tmpMap.get("size");
		Bundle b = null;
		try {
			// Any exception is turned into an error bundle carrying 2007. This includes the
			// NullPointerException from putInt if the call returns null.
			b = client.getMyInvest(userId, type, page, size);
			b.putInt("what", 2007);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2007);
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
	protected Bundle doInBackground(HashMap<String, String>... params) {
		return runRequest(params);
	}

	@Override
	protected void onPostExecute(Bundle result) {
		deliverResult(result);
	}
}
