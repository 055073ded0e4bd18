package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class ItemUpdateTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;

    public ItemUpdateTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return updateItem(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    
    /**
     * params must be the list type then lastId. They are read outside the try, so fewer than two throws
     * rather than giving an error bundle.
     */
    protected Bundle updateItem(String... params) {
    	ApiClient httpClient = new ApiClient();
    	String openId = params[0];
    	String itemKey = params[1];
        try {
            Bundle bundle = httpClient.getDemand(openId, itemKey);
            bundle.putInt("what", 2015);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 2015);
        }
    }
    
    /**
     * Success arrives as what 2015; failures carry "asytaskKey" 2015.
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
