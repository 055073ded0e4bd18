/*
 * Holds one news row with only a title and a date, inflated once from news_info_sylavel_layout
 * when getView or either getter is first called, with both views cached after lookup.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class NewsSylavelItemHolder {

	private Context context;
	private View view;

	private TextView titleText;
	private TextView dateText;

	public NewsSylavelItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			// No parent is passed, so the root's layout_ attributes are dropped and the adding
			// container sets its size.
			view = LayoutInflater.from(context).inflate(
					R.layout.news_info_sylavel_layout, null);
		}
		return view;
	}

	public TextView getTitleText() {
		if (titleText == null) {
			titleText = (TextView) getView().findViewById(
					R.id.ni_sylavel_title);
		}
		return titleText;
	}


	public TextView getDateText() {
		if (dateText == null) {
			dateText = (TextView) getView().findViewById(
					R.id.ni_sylavel_date);
		}
		return dateText;
	}

}
