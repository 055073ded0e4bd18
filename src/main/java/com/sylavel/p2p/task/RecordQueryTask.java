/*
 * Fetches a node by params[0] through ApiClient's getNode in the background. The Bundle is posted
 * to the Handler with what 3008 on success, or with the buildErrorBundle code on failure.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class RecordQueryTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;

    public RecordQueryTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return queryRecord(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * params[0] is the node (term) id. It is read outside the try, so an empty array throws.
     */
    protected Bundle queryRecord(String... params){
    	String cardNo = params[0];
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.getNode(cardNo);
            // In the code shown, only error Bundles get an asytaskKey; this success path does not
            // add one.
            bundle.putInt("what", 3008);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 3008);
        }
    }
    
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		// A cancelled task sends no message at all, whether the call succeeded or failed.
		if (!isCancelled()) {
			Message msg = handler.obtainMessage();
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
