/*
 * Requests an SMS code in the background by sending the phone and op values from the first map to
 * ApiClient's requestSms. The reply is posted to the Handler as what 2002, or as an error Bundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class SmsCodeRequestTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {
	
	private Handler handler;

    public SmsCodeRequestTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(HashMap<String, String>... params) {
        return requestSmsCode(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    protected Bundle requestSmsCode(HashMap<String, String>... params) {
    	HashMap<String, String> map = params[0];
    	String phone = map.get("phone");
    	// The op entry becomes requestSms's second argument; absent keys arrive there as null.
    	String optKey = map.get("op");
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.requestSms(phone, optKey);
            bundle.putInt("what", 2002);
            return bundle;
        } catch (Exception e) {
        	// An IOException here reaches the Handler as what 1002 with asytaskKey 2002, not as
        	// what 2002.
        	return this.buildErrorBundle(e, 2002);
        }
    }
    
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		if (!isCancelled()) {
			Message msg = handler.obtainMessage();
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
