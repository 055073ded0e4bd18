/*
 * Lists repayment plan rows from user_repay_plan_item_layout, caching the five row views in a
 * RepayPlanHolder tag and filling periods, principal, interest, day and a completion mark from
 * each RepayPlan.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.RepayPlan;
import com.sylavel.p2p.util.CommonUtils;

import java.util.ArrayList;

public class RepayPlanAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<RepayPlan> plans;
	
	public RepayPlanAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * plans has no default, so setPlans must run before the adapter is asked for its count or any
	 * item.
	 */
	@Override
	public int getCount() {
		return plans.size();
	}

	public RepayPlan getPlan(int position) {
		return plans.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getPlan(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		RepayPlanHolder holder = null;
		// New rows find their five views once and keep them in the tag; recycled rows read them
		// back, so the tag must be a RepayPlanHolder.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.user_repay_plan_item_layout, null);
			holder = new RepayPlanHolder();
			holder.periodsView = (TextView) view.findViewById(R.id.tv_repay_periods);
			holder.principalView = (TextView) view.findViewById(R.id.tv_repay_principal);
			holder.interestView = (TextView) view.findViewById(R.id.tv_repay_interest);
			holder.dayView = (TextView) view.findViewById(R.id.tv_repay_day);
			holder.completeImage = (ImageView) view.findViewById(R.id.iv_repay_accomplish_image);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RepayPlanHolder) view.getTag();
		}
		
		RepayPlan plan = getPlan(position);
		if(plan != null){
			String periods = plan.getPeriods();
			String principal = plan.getPrincipal();
			String interest = plan.getInterest();
			String day = plan.getRepayDay();
			String state = plan.getState();
			
			holder.periodsView.setText(periods);
			// Principal and interest go through formatMoneyTwoDecimals, while periods and day are
			// shown as given.
			holder.principalView.setText(CommonUtils.formatMoneyTwoDecimals(principal));
			holder.interestView.setText(CommonUtils.formatMoneyTwoDecimals(interest));
			holder.dayView.setText(day);
			// Only the exact state string complete shows the mark; any other value, null included,
			// removes it so a recycled row does not keep it.
			if("complete".equals(state)){
				holder.completeImage.setVisibility(View.VISIBLE);
			}else{
				holder.completeImage.setVisibility(View.GONE);
			}
		}
		return view;
	}

	
	public void setPlans(ArrayList<RepayPlan> plans) {
		this.plans = plans;
	}
	
	class RepayPlanHolder{
		TextView periodsView;
		TextView principalView;
		TextView interestView;
		TextView dayView;
		ImageView completeImage;
	}
	
}
