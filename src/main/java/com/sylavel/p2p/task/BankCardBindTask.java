/*
 * Sends the card details given to the constructor through ApiClient's register call in the
 * background. The reply is posted to the Handler as what 2003, or as an error Bundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

public class BankCardBindTask extends BaseApiTask<String, Void, Bundle> {
	
	private Handler handler;
	private String realName = "";
	private String idCard = "";
	private String cardNo = "";
	private String mobile = "";
	private String bankId = "";
	private String bankCardId = "";

    /**
     * Registration: arguments are phone, password, SMS code and referrer.
     */
    public BankCardBindTask(Handler handler,String realName,String idCard,String bankCardId,String cardNo) {
    	// Only realName, idCard, bankCardId and cardNo are set here; mobile and bankId keep their
    	// field initialisers.
    	this.handler = handler;
    	this.realName = realName;
    	this.idCard = idCard;
    	this.bankCardId = bankCardId;
    	this.cardNo = cardNo;
    }
    @Override
    protected Bundle doInBackground(String... params) {
        return bindBankCard(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    /**
     * This reads only the constructor's fields; the String params passed to execute are not used.
     */
    protected Bundle bindBankCard(String... params) {
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.register(realName, idCard, mobile, bankId, cardNo, bankCardId);
            // If register returned null, this putInt throws, and the catch gives an error Bundle
            // whose what stays 2003 with no msg.
            bundle.putInt("what", 2003);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 2003);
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
