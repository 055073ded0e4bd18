/*
 * Receives the result callbacks of a QQ share started by ShareManager.shareToQQ, holding a
 * reference to that manager.
 */
package com.sylavel.p2p.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {
	final ShareManager owner;
   
	QQShareListener(ShareManager owner){
		this.owner = owner;
	}
	@Override
	public void onError(UiError arg0) {
		
	}

	@Override
	public void onComplete(Object arg0) {
     
	}

	@Override
	public void onCancel() {
     
	}
}
