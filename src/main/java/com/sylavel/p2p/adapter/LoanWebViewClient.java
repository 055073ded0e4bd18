/*
 * Loads each requested URL into the same WebView itself, then returns the base WebViewClient
 * result for it.
 */
package com.sylavel.p2p.adapter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoanWebViewClient extends WebViewClient {

	final LoanWebAdapter adapter;

	LoanWebViewClient(LoanWebAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
