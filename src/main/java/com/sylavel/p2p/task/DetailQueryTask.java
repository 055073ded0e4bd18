/*
 * Sends params[0] to ApiClient's oneKeyTransfer in the background. The reply is posted to the
 * Handler as what 6000, or as an error Bundle when the call fails.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class DetailQueryTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;

    public DetailQueryTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return queryDetail(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * params[0] is the amount to transfer. It is read outside the try, so an empty array throws rather
     * than giving an error bundle.
     */
    protected Bundle queryDetail(String... params){
    	String cardNo = params[0];
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.oneKeyTransfer(cardNo);
            bundle.putInt("what", 6000);
            return bundle;
        } catch (Exception e) {
            // An ApiServerException gives what 1003 and an IOException gives 1002; anything else
            // keeps 6000.
            return this.buildErrorBundle(e, 6000);
        }
    }
    
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		// A cancelled task posts nothing, so the Handler gets no reply after cancel.
		if (!isCancelled()) {
			Message msg = handler.obtainMessage();
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
