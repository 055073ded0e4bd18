/*
 * Holds one banner item view, inflated from banner_item_layout on the first getView call and
 * cached, with its icon and text views each looked up once on first request. The getters inflate
 * the view themselves, so they work before getView is called.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class BannerItemHolder {
	private Context context;
	private View view;

	private ImageView nodeIcon;
	private TextView backText;
	private int position;

	public BannerItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.banner_item_layout, null);
		}
		return view;
	}
	
	public ImageView getNodeIcon() {
		if (nodeIcon == null) {
			nodeIcon = (ImageView) getView().findViewById(R.id.ivNodeIcon);
		}
		return nodeIcon;
	}
	
	public TextView getBackText() {
		if (backText == null) {
			backText = (TextView) getView().findViewById(R.id.tvImageViewBack);
		}
		return backText;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
}
