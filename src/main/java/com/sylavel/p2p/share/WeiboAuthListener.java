/*
 * Handles the callbacks of the Weibo share request from ShareManager.shareToWeibo; only the Bundle
 * callback acts, turning it through b.a into a token stored by WeiboTokenStore.saveToken under the
 * application context.
 */
package com.sylavel.p2p.share;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;

class WeiboAuthListener implements c {
	final ShareManager owner;
	final Context context;
	 
	WeiboAuthListener(ShareManager owner,Context context){
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void a(com.sina.weibo.sdk.c.b wbConnectErrorMessage) {
	  
	}

	@Override
	public void a(Bundle values) {
		b newToken = b.a(values);
		WeiboTokenStore.saveToken(context.getApplicationContext(),newToken);
	}

	@Override
	public void a() {
	   
	}
}
