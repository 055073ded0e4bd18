/*
 * Runs ApiClient's bindBankCard request for the logged-in user off the UI thread and posts the
 * resulting Bundle to the caller's Handler. The Bundle is tagged 3007 on success, or built by
 * buildErrorBundle on failure.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;
import com.sylavel.p2p.model.UserSession;

public class AccountInfoTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;

    public AccountInfoTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return loadAccountInfo(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * 重新加载账户汇总信息
     */
    protected Bundle loadAccountInfo(String... params) {
    	// This is read outside the try, so a missing session user throws out of doInBackground
    	// instead of giving an error Bundle; the String params are ignored.
    	String userId = UserSession.INSTANCE.getUserInfo().getUserId();
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.bindBankCard(userId);
            bundle.putInt("what", 3007);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 3007);
        }
    }
    
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		if (!isCancelled()) {
			Message msg = handler.obtainMessage();
			// The what value is 3007 on success, or 1002/1003 when buildErrorBundle classified the
			// exception.
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
