/*
 * Passes userId, phone and code from the first map to ApiClient's findPassword in the background.
 * The reply is posted to the Handler as what 2004, or as an error Bundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class VerifyCodeTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {
	
	private Handler handler;

    public VerifyCodeTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(HashMap<String, String>... params) {
        return verifyCode(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    protected Bundle verifyCode(HashMap<String, String>... params){
    	HashMap<String, String> map = params[0];
    	String userId = map.get("userId");
    	// The value under phone goes second and the value under code third in the findPassword
    	// call below.
    	String smscode = map.get("phone");
    	String codeMsg = map.get("code");
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.findPassword(userId, smscode, codeMsg);
            bundle.putInt("what", 2004);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 2004);
        }
    }
    
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		// Nothing is posted once the task has been cancelled.
		if (!isCancelled()) {
			Message msg = handler.obtainMessage();
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
