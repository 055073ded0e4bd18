/*
 * Builds and caches one coupon row: getView inflates coupon_item_layout with no parent the first
 * time, and each getter finds its child view inside that row once and then returns the cached
 * reference. Because every getter goes through getView, callers may fill the row in any order.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class CouponItemHolder {
	private Context context;
	private View view;

	private TextView couponNameText;
	private TextView deadlineText;
	private TextView moneyText;
	private TextView limitConditionText;
	private ImageView statusIcon;
	private View rightLayout;

	public CouponItemHolder(Context context) {
		super();
		this.context = context;
	}

	public View getView() {
		if (view == null) {
			// With a null parent the root's layout_ attributes are not applied, so the container
			// that adds this view decides its size.
			view = LayoutInflater.from(context).inflate(
					R.layout.coupon_item_layout, null);
		}
		return view;
	}
	
	public TextView getCouponNameText() {
		if (couponNameText == null) {
			couponNameText = (TextView) getView().findViewById(R.id.tvCouponName);
		}
		return couponNameText;
	}

	public TextView getDeadlineText() {
		if (deadlineText == null) {
			deadlineText = (TextView) getView().findViewById(R.id.tvDeadline);
		}
		return deadlineText;
	}
	
	public TextView getMoneyText() {
		if (moneyText == null) {
			moneyText = (TextView) getView().findViewById(R.id.tvMoney);
		}
		return moneyText;
	}
	
	public View getRightLayout() {
		if (rightLayout == null) {
			// Kept as a plain View, so this lookup needs no cast and accepts any element type for
			// that id.
			rightLayout = getView().findViewById(R.id.layoutCouponItemRight);
		}
		return rightLayout;
	}
	
	public ImageView getStatusIcon() {
		if (statusIcon == null) {
			statusIcon = (ImageView) getView().findViewById(R.id.ivCouponStatus);
		}
		return statusIcon;
	}

	public TextView getLimitConditionText() {
		if (limitConditionText == null) {
			limitConditionText = (TextView) getView()
					.findViewById(R.id.tvLimitCondition);
		}
		return limitConditionText;
	}
}
