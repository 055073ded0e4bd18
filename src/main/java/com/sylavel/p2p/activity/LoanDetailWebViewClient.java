/*
 * WebViewClient for LoanDetailHplanActivity that loads each requested URL in the same WebView
 * itself, then returns the base class's answer for it.
 */
package com.sylavel.p2p.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoanDetailWebViewClient extends WebViewClient {
    final LoanDetailHplanActivity activity;

    LoanDetailWebViewClient(LoanDetailHplanActivity loandetailhplanactivity) {
        activity = loandetailhplanactivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView flowwebview, String urlString) {
        flowwebview.loadUrl(urlString);
        return super.shouldOverrideUrlLoading(flowwebview, urlString);
    }
}
