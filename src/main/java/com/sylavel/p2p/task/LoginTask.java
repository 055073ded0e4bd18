/*
 * Logs in on a background thread with the username and password from the first map passed to
 * execute. The ApiClient reply is posted to the Handler as what 2001, or as an error Bundle.
 */
package com.sylavel.p2p.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylavel.p2p.net.ApiClient;

import java.util.HashMap;

public class LoginTask extends BaseApiTask<HashMap<String, String>, Void, Bundle> {
	
	private Handler handler;

    public LoginTask(Handler handler) {
    	this.handler = handler;
    }
    @Override
    protected Bundle doInBackground(HashMap<String, String>... params) {
        return loginRequest(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
    	this.deliverResult(result);
    }
    
    protected Bundle loginRequest(HashMap<String, String>... params) {
    	// params[0] and the map lookups sit outside the try: a missing key passes null to login,
    	// while no map at all throws.
    	HashMap<String, String> map = params[0];
    	String username = map.get("username");
    	String password = map.get("password");
    	ApiClient httpClient = new ApiClient();
        try {
            Bundle bundle = httpClient.login(username, password);
            bundle.putInt("what", 2001);
            return bundle;
        } catch (Exception e) {
            return this.buildErrorBundle(e, 2001);
        }
    }
    
    protected void deliverResult(Bundle result){
    	super.onPostExecute(result);
		if (!isCancelled()) {
			// obtainMessage binds the message to this handler, so sendToTarget delivers it there
			// on the handler's thread.
			Message msg = handler.obtainMessage();
			msg.what = result.getInt("what");
			msg.setData(result);
			msg.sendToTarget();
		}
    }
    
}
