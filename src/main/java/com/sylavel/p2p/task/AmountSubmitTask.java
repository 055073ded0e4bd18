/*
 * Sends the first BigDecimal, with the stored userId and orderId, to ApiClient's
 * yeepayInvestAndDemand on a background thread. The Bundle then goes to the Handler on the UI
 * thread with what set to 3003, or to an error code from buildErrorBundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.math.BigDecimal;

/**
 * 充值金额提交
 */
public class AmountSubmitTask extends BaseApiTask<BigDecimal, Void, Bundle> {
	
	private Handler handler;
    private String orderId;
    private String userId;

    public AmountSubmitTask(String userId,String orderId,Handler handler) {
    	this.handler = handler;
        this.orderId = orderId;
        this.userId = userId;
    }
    @Override
    protected Bundle doInBackground(BigDecimal... params) {
        return submitAmount(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * params[0] is read inside the try, so an empty array gives an error Bundle whose what stays
     * 3003 rather than a crash.
     */
    protected Bundle submitAmount(BigDecimal... params) {
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.yeepayInvestAndDemand(params[0], userId, orderId);
            bundle.putInt("what", 3003);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 3003);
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
