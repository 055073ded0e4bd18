package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class CardCheckTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;

    public CardCheckTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return checkCard(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * params must be, in order: clientId, userId, type and deviceId. They are read outside
     * the try, so fewer than four throws rather than giving an error bundle.
     */
    protected Bundle checkCard(String... params){
    	ApiClient httpClient = new ApiClient();
    	String cardNo = params[0];
    	String cardIdType = params[1];
    	String cardExpDate = params[2];
    	String phone = params[3];
        try {
            Bundle bundle = httpClient.uploadClientId(cardNo, cardIdType, cardExpDate, phone);
            bundle.putInt("what", 3009);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 3009);
        }
    }
    
    /**
     * Success arrives as what 3009; failures carry "asytaskKey" 3009.
     */
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		if (!isCancelled()) {
			// handler must be non-null.
			Message msg = handler.obtainMessage();
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
