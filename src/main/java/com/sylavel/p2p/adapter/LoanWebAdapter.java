/*
 * Shows one WebView page per URL string in items, inflating loan_webview for new rows and reusing
 * convertView otherwise.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;

import java.util.List;

public class LoanWebAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<String> items;
	private WebView webView;

	public LoanWebAdapter(Context context,List<String> items){
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// items must be non-null from the constructor on, since count and lookup use it directly.
		return items.size();
	}

	public String getUrl(int position) {
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getUrl(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.loan_webview, null);
		}
		// Every bind, recycled rows included, resets no-cache mode, JavaScript and a new
		// LoanWebViewClient and reloads the URL; the webView field keeps only the last bound view.
		webView = (WebView) convertView.findViewById(R.id.PullToScrollWV);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LoanWebViewClient(this));
		webView.loadUrl(getUrl(position));
		return convertView;
	}
}
