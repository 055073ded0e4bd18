/*
 * Holds one live news row from news_info_live_layout, built on the first getView call and then
 * reused; its title, description and time views are found once each and cached. Any getter
 * triggers the inflation if it has not yet run.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class NewsLiveItemHolder {
	private Context context;
	private View view;

	private TextView titleText;
	private TextView descText;
	private TextView timeText;

	public NewsLiveItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.news_info_live_layout, null);
		}
		return view;
	}

	public TextView getTitleText() {
		if (titleText == null) {
			titleText = (TextView) getView().findViewById(
					R.id.ni_live_title);
		}
		return titleText;
	}

	public TextView getDescText() {
		if (descText == null) {
			descText = (TextView) getView()
					.findViewById(R.id.ni_live_desc);
		}
		return descText;
	}

	public TextView getTimeText() {
		// A null result from a missing id is not cached, so the search repeats on every call.
		if (timeText == null) {
			timeText = (TextView) getView()
					.findViewById(R.id.ni_live_time);
		}
		return timeText;
	}
}
