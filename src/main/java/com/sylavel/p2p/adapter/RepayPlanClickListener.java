/*
 * Opens UserRepayPlanActivity for one investment when a row's repayment-plan text is tapped,
 * passing the investment id and loan name as "investId" and "loanName" extras. The Context comes
 * from the InvestListAdapter that created the listener, read through its package-private field.
 */
package com.sylavel.p2p.adapter;

import android.content.Intent;
import android.view.View;

import com.sylavel.p2p.activity.UserRepayPlanActivity;

class RepayPlanClickListener implements View.OnClickListener {
	private  final String investId;
	private final String loanName;
	private final InvestListAdapter adapter;
	public RepayPlanClickListener(InvestListAdapter adapter ,
			String investId ,
			String loanName){
		this.adapter = adapter;
		this.investId = investId;
		this.loanName = loanName;
	}
	

	@Override
	public void onClick(View v) {
		// The values were captured when the row was bound, so a tap uses that row's investment
		// even after recycling.
		Intent repayPlanIntent = new Intent();
		repayPlanIntent.setClass(adapter.context, UserRepayPlanActivity.class);
		repayPlanIntent.putExtra("investId", investId);
		repayPlanIntent.putExtra("loanName", loanName);
		adapter.context.startActivity(repayPlanIntent);
	}

}
