/*
 * Queries coupons by page with optional status and loan filters and posts the Bundle to a Handler
 * under code 2012.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class QueryPagedTask extends BaseApiTask<String, Void, Bundle> {

	private Handler handler;

	public QueryPagedTask(Handler handler) {
		this.handler = handler;
	}

	protected Bundle runRequest(String... params) {
		ApiClient client = new ApiClient();
		// The first two strings must parse as ints, as page and then count. parseInt runs before
		// the try, so a value such as "abc" throws NumberFormatException out of runRequest.
		int page = Integer.parseInt(params[0]);
		int count = Integer.parseInt(params[1]);
		// Optional third and fourth parameters
		String status = "";
		// For example, ("1","10") sends status "" and loanId null, while ("1","10","2") sends
		// status "2".
		if (params.length >= 3) {
			status = params[2];
		}
		String loanId = null;
		// With three values, loanId
		// stays null.
		if (params.length == 4) {
			// Only exactly four values set loanId. With five or more, status still comes from the
			// third value, but loanId stays null.
			loanId = params[3];
		}
		Bundle b = null;
		try {
			b = client.queryCoupon(status, page, count, loanId);
			b.putInt("what", 2012);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2012);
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
