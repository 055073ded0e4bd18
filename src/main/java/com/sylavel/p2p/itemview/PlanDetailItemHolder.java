/*
 * Holds one detail row from user_h_plan_detail_item with time, investor, money and interest text
 * views; getView inflates it once, and each getter looks its view up on first call and caches it.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class PlanDetailItemHolder {

	private Context context;
	private View view;

	private TextView timeText;
	private TextView investorText;
	private TextView moneyText;
	private TextView interestText;

	public PlanDetailItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.user_h_plan_detail_item, null);
		}
		return view;
	}

	public TextView getTimeText() {
		if (timeText == null) {
			// The same Tv_hplan_item_ ids appear in PlanDetailPageItemHolder, but each lookup
			// searches only this holder's own row, so the two never mix.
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

	public TextView getMoneyText() {
		if (moneyText == null) {
			moneyText = (TextView) getView().findViewById(
					R.id.Tv_hplan_item_money);
		}
		return moneyText;
	}

	public TextView getInterestText() {
		if (interestText == null) {
			interestText = (TextView) getView().findViewById(
					R.id.Tv_hplan_item_interest);
		}
		return interestText;
	}

}
