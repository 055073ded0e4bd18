/*
 * Runs a bank-card management request in the background: six values read from the first map go to
 * ApiClient's manageBankCard. The reply reaches the Handler as what 4010, or as an error Bundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class RealNameTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {
	
	private Handler handler;

    public RealNameTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(HashMap<String, String>... params) {
        return runRealNameAuth(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    protected Bundle runRealNameAuth(HashMap<String, String>... params){
    	HashMap<String, String> map = params[0];
    	// Keys are case-sensitive, with realname in lower case; any absent key is sent on as null
    	// rather than rejected.
    	String op = map.get("op");
    	String realname = map.get("realname");
    	String idCard = map.get("idCard");
    	String cardNo = map.get("cardNo");
    	String mobile = map.get("mobile");
    	String bankCardId = map.get("bankCardId");
    	
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.manageBankCard(op, realname, idCard, cardNo, mobile, bankCardId);
            // This overwrites any what already in the reply, so the Handler can route it by 4010.
            bundle.putInt("what", 4010);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 4010);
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
