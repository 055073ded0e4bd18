/*
 * Sends a password change for one user and reports the result to a Handler. runRequest reads three
 * values from the first map and calls ApiClient.findPassword2. It tags the returned Bundle with
 * code 2005 under "what", and deliverResult sends it as a Message carrying that code.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class ChangePasswordTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {

	private Handler handler;

	public ChangePasswordTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Only params[0] is read, and it is read before the try, so a call with no map throws instead
	 * of producing an error bundle. An absent key passes null on to findPassword2.
	 */
	protected Bundle runRequest(HashMap<String, String>... params) {
		ApiClient client = new ApiClient();
		HashMap<String, String> tmpMap = params[0];
		String userId = tmpMap.get("userId");
		String resetPwd = tmpMap.get("newPwd");
		String confirmPwd = tmpMap.get("newPwd1");
		Bundle b = null;
		try {
			b = client.findPassword2(userId, resetPwd, confirmPwd);
			b.putInt("what", 2005);
		} catch (Exception e) {
			b = buildErrorBundle(e, 2005);
		}
		return b;
	}

	protected void deliverResult(Bundle result) {
		// super reaches BaseApiTask's onPostExecute, not this class's override, so control does
		// not loop back into deliverResult.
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
