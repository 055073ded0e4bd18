/*
 * Passes the session user's id and four String params to ApiClient's yeepayWithdraw on a
 * background thread. The reply is posted to the Handler as what 3004, or as an error Bundle when
 * the call fails.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;
import com.sylavel.p2p.model.UserSession;

public class ChargeOrderTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;

    public ChargeOrderTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return createOrder(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * 生成充值订单
     */
    protected Bundle createOrder(String... params) {
    	// The session lookup and the four params are read outside the try, so a missing user, or
    	// fewer than four params, throws out of doInBackground instead of giving an error Bundle.
    	String userId = UserSession.INSTANCE.getUserInfo().getUserId();
    	// params must be, in order: bankCardId, fee, money and platType (sent under those keys).
    	String amount = params[0];
    	String payType = params[1];
    	String payBankNo = params[2];
    	String payCardNo = params[3];
    	
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.yeepayWithdraw(userId, amount, payType, payBankNo, payCardNo);
            bundle.putInt("what", 3004);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 3004);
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
