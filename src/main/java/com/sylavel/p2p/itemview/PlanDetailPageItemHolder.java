/*
 * Holds one row from user_h_plan_detail_page_item with time, investor and interest text views but
 * no money view; getView inflates it once and each getter caches its view after the first lookup.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class PlanDetailPageItemHolder {

	private Context context;
	private View view;

	private TextView timeText;
	private TextView investorText;
	private TextView interestText;

	public PlanDetailPageItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			// Every getter calls getView first, so the row is inflated even if a caller fills text
			// before asking for the view.
			view = LayoutInflater.from(context).inflate(
					R.layout.user_h_plan_detail_page_item, null);
		}
		return view;
	}

	public TextView getTimeText() {
		if (timeText == null) {
			timeText = (TextView) getView().findViewById(
					R.id.Tv_hplan_item_time);
		}
		return timeText;
	}

	public TextView getInvestorText() {
		if (investorText == null) {
			investorText = (TextView) getView().findViewById(
					R.id.Tv_hplan_item_investor);
		}
		return investorText;
	}
	
	public TextView getInterestText() {
		if (interestText == null) {
			interestText = (TextView) getView().findViewById(
					R.id.Tv_hplan_item_interest);
		}
		return interestText;
	}

}
