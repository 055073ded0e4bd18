/*
 * Requests a page of cash flow records filtered by a date type and date detail, then posts the
 * Bundle to a Handler under code 2008.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class FilteredListTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {

	private Handler handler;

	public FilteredListTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Reads five keys from the first map: "userId", "type", "typeInfo", "curPage" and "size". All
	 * of them go to getCashFlow as strings in that order, and a missing key passes null. Any
	 * further maps are ignored.
	 */
	protected Bundle runRequest(HashMap<String, String>... params) {
		ApiClient client = new ApiClient();
		HashMap<String, String> tmpMap = params[0];
		String userId = tmpMap.get("userId");
		String dateType = tmpMap.get("type");
		String dateInfo = tmpMap.get("typeInfo");
		String page = tmpMap.get("curPage");
		String size = tmpMap.get("size");
		Bundle b = null;
		try {
			b = client.getCashFlow(userId, dateType, dateInfo, page, size);
			b.putInt("what", 2008);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2008);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			// obtainMessage returns a Message already targeted at this handler, which is why
			// sendToTarget needs no handler argument.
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
