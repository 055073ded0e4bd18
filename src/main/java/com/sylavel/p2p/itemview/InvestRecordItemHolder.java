/*
 * Holds one investment record row and hands out its child views for a caller to fill. getView
 * inflates invest_record_item_layout once, with no parent, and every getter finds its view in that
 * row on first use and caches it. As long as each id is found, the inflate and each findViewById
 * run at most once per holder.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class InvestRecordItemHolder {
	private Context context;
	/**
	 * The single inflated row; all cached child references below point into it, so sharing one
	 * holder between two rows would make both write the same views.
	 */
	private View view;

	private TextView nameText;
	private TextView investAmountText;
	private ImageView dividerIcon;
	private TextView receivedAmountText;
	private TextView waitAmountText;
	private TextView rewardAmountText;
	private LinearLayout waitLayout;
	private LinearLayout rewardLayout;
	private TextView repayText;
	private TextView contractButton;
	private ImageView deedIcon;
	private ImageView overIcon;
	private LinearLayout bidLayout;
	private LinearLayout elseLayout;
	private LinearLayout repayingInfoLayout;
	private TextView deadlineText;
	private TextView rateInterestText;
	private TextView receivedAmountLabelText;

	public InvestRecordItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			// The context given to the constructor only selects the LayoutInflater; the view
			// itself is built lazily here, not in the constructor.
			view = LayoutInflater.from(context).inflate(
					R.layout.invest_record_item_layout, null);
		}
		return view;
	}

	public TextView getNameText() {
		if (nameText == null) {
			// If the id is missing from the layout, findViewById returns null, the field stays
			// null and each later call searches again and returns null.
			nameText = (TextView) getView().findViewById(R.id.tv_name);
		}
		return nameText;
	}

	public TextView getInvestAmountText() {
		if (investAmountText == null) {
			investAmountText = (TextView) getView().findViewById(
					R.id.tv_invest_amount);
		}
		return investAmountText;
	}

	public TextView getReceivedAmountText() {
		if (receivedAmountText == null) {
			receivedAmountText = (TextView) getView().findViewById(
					R.id.tv_received_amount);
		}
		return receivedAmountText;
	}

	public TextView getWaitAmountText() {
		if (waitAmountText == null) {
			waitAmountText = (TextView) getView()
					.findViewById(R.id.tv_wait_amount);
		}
		return waitAmountText;
	}

	public ImageView getDividerIcon() {
		if (dividerIcon == null) {
			dividerIcon = (ImageView) getView().findViewById(R.id.iv_divider);
		}
		return dividerIcon;
	}

	public TextView getRewardAmountText() {
		if (rewardAmountText == null) {
			rewardAmountText = (TextView) getView().findViewById(
					R.id.tvRewardAmount);
		}
		return rewardAmountText;
	}

	public LinearLayout getWaitLayout() {
		if (waitLayout == null) {
			waitLayout = (LinearLayout) getView().findViewById(R.id.llWait);
		}
		return waitLayout;
	}

	public LinearLayout getRewardLayout() {
		if (rewardLayout == null) {
			rewardLayout = (LinearLayout) getView().findViewById(
					R.id.layoutReward);
		}
		return rewardLayout;
	}

	public TextView getRepayText() {
		if (repayText == null) {
			repayText = (TextView) getView().findViewById(R.id.tv_repay);
		}
		return repayText;
	}

	public TextView getContractButton() {
		if (contractButton == null) {
			// Cast to TextView, which also holds for a Button since Button extends TextView.
			contractButton = (TextView) getView().findViewById(R.id.btn_contract);
		}
		return contractButton;
	}

	public ImageView getDeedIcon() {
		if (deedIcon == null) {
			deedIcon = (ImageView) getView().findViewById(R.id.iv_deed_icon);
		}
		return deedIcon;
	}

	public ImageView getOverIcon() {
		if (overIcon == null) {
			overIcon = (ImageView) getView().findViewById(R.id.iv_over_icon);
		}
		return overIcon;
	}

	public LinearLayout getBidLayout() {
		if (bidLayout == null) {
			bidLayout = (LinearLayout) getView().findViewById(R.id.ll_bid);
		}
		return bidLayout;
	}

	public LinearLayout getElseLayout() {
		if (elseLayout == null) {
			// Each cast states the element type the layout must use for that id; a different type
			// throws ClassCastException on the first call of the getter.
			elseLayout = (LinearLayout) getView().findViewById(R.id.rl_else);
		}
		return elseLayout;
	}

	public LinearLayout getRepayingInfoLayout() {
		if (repayingInfoLayout == null) {
			repayingInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_repay_info);
		}
		return repayingInfoLayout;
	}

	public TextView getRateInterestText() {
		if (rateInterestText == null) {
			rateInterestText = (TextView) getView().findViewById(R.id.tv_rate_interest);
		}
		return rateInterestText;
	}

	public TextView getReceivedAmountLabelText() {
		if (receivedAmountLabelText == null) {
			// Distinct from getReceivedAmountText: this one resolves tv_received_amount_text, the
			// other tv_received_amount.
			receivedAmountLabelText = (TextView) getView().findViewById(R.id.tv_received_amount_text);
		}
		return receivedAmountLabelText;
	}

	public TextView getDeadlineText() {
		if (deadlineText == null) {
			deadlineText = (TextView) getView().findViewById(R.id.tv_deadline);
		}
		return deadlineText;
	}
	
	
}
