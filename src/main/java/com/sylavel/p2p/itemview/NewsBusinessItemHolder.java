/*
 * Holds one business news row inflated from news_info_business_layout on the first getView call;
 * the title, description and date getters each find their TextView in that row once and cache it.
 * Getters call getView themselves, so they can run before it.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class NewsBusinessItemHolder {

	private Context context;
	private View view;

	private TextView titleText;
	private TextView descText;
	private TextView dateText;

	public NewsBusinessItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.news_info_business_layout, null);
		}
		return view;
	}

	public TextView getTitleText() {
		if (titleText == null) {
			// The lookup is scoped to this holder's own row, so several holders never see each
			// other's views.
			titleText = (TextView) getView().findViewById(
					R.id.ni_business_title);
		}
		return titleText;
	}

	public TextView getDescText() {
		if (descText == null) {
			descText = (TextView) getView().findViewById(
					R.id.ni_business_desc);
		}
		return descText;
	}

	public TextView getDateText() {
		if (dateText == null) {
			dateText = (TextView) getView().findViewById(
					R.id.ni_business_date);
		}
		return dateText;
	}

}
