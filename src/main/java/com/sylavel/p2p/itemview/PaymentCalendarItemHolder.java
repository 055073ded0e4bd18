/*
 * Holds one project row of the payment calendar: getView inflates payment_calendar_project_item
 * once, and each getter finds its child in that row on first use and caches it. Besides dates, ids
 * and amounts it exposes a status icon, a sign icon and a VerticalProgressBar from the app's
 * widget package, all reached through getView so they work in any order.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.widget.VerticalProgressBar;

public class PaymentCalendarItemHolder {

	private Context context;
	private View view;

	private LinearLayout dateLayout;
	private TextView dateText;
	private TextView projectIdText;
	private TextView investMoneyText;
	private TextView profitText;
	private TextView profitTipText;
	private TextView capitalText;
	private ImageView statusIcon;

	/**
	 * The cast in getProgressBar requires the layout to declare calender_progressBar as a
	 * VerticalProgressBar or a subclass of it, else ClassCastException.
	 */
	private VerticalProgressBar progressBar;

	private ImageView signIcon;

	public PaymentCalendarItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			// Inflated without a parent, so the layout_ attributes on the row's root are not
			// applied; the list that adds the row supplies its parameters.
			view = LayoutInflater.from(context).inflate(
					R.layout.payment_calendar_project_item, null);
		}
		return view;
	}

	public LinearLayout getDateLayout() {
		if (dateLayout == null) {
			// A null result from a missing id leaves the field null, so each later call searches
			// the row again.
			dateLayout = (LinearLayout) getView().findViewById(
					R.id.calender_date_ll);
		}
		return dateLayout;
	}

	public TextView getDateText() {
		if (dateText == null) {
			dateText = (TextView) getView().findViewById(R.id.calender_date);
		}
		return dateText;
	}

	public TextView getProjectIdText() {
		if (projectIdText == null) {
			projectIdText = (TextView) getView().findViewById(
					R.id.calender_project_id);
		}
		return projectIdText;
	}

	public TextView getInvestMoneyText() {
		if (investMoneyText == null) {
			investMoneyText = (TextView) getView().findViewById(
					R.id.calendar_invest_money);
		}
		return investMoneyText;
	}

	public TextView getProfitText() {
		if (profitText == null) {
			profitText = (TextView) getView().findViewById(R.id.calendar_profit);
		}
		return profitText;
	}

	public TextView getCapitalText() {
		if (capitalText == null) {
			capitalText = (TextView) getView().findViewById(R.id.calendar_capital);
		}
		return capitalText;
	}

	public ImageView getStatusIcon() {
		if (statusIcon == null) {
			statusIcon = (ImageView) getView().findViewById(
					R.id.calendar_project_status);
		}
		return statusIcon;
	}

	public VerticalProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = (VerticalProgressBar) getView().findViewById(
					R.id.calender_progressBar);
		}
		return progressBar;
	}

	public TextView getProfitTipText() {
		if (profitTipText == null) {
			profitTipText = (TextView) getView().findViewById(R.id.calendar_profit_tip);
		}
		return profitTipText;
	}

	public ImageView getSignIcon() {
		if (signIcon == null) {
			signIcon = (ImageView) getView().findViewById(R.id.calender_sign);
		}
		return signIcon;
	}

}
