/*
 * Binds investment records to list rows, with a list type fixed at construction: 1 marks
 * investments still being raised, and every other value (2 and 3 in use) marks those being repaid
 * or repaid. Rows reuse an InvestRecordItemHolder stored in the view tag. Each bind attaches a
 * ContractClickListener and, for types other than 1, a RepayPlanClickListener. Both read this
 * adapter's package-private context field to start downloads and activities.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.InvestRecordItemHolder;
import com.sylavel.p2p.model.InvestItem;

import java.math.BigDecimal;
import java.util.List;

public class InvestListAdapter extends BaseAdapter {
	private List<InvestItem> items;
	/**
	 * Decides which fields and layouts getView shows; it never changes after construction.
	 */
	private int listType ;
	/**
	 * Package-private because ContractClickListener and RepayPlanClickListener read it directly.
	 */
	Context context;
	
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	public InvestListAdapter(Context context, List<InvestItem> items , int type){
		this.context = context;
		this.items = items;
		this.listType = type ;
	}

	public void setItems(List<InvestItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {

		return items != null ? items.size() : 0;
	}

	public InvestItem getEntry(int position) {
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestRecordItemHolder itemHolder = null ;
		if(null == convertView){
			itemHolder = new InvestRecordItemHolder(context);
			convertView = itemHolder.getView() ;
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (InvestRecordItemHolder)convertView.getTag();
		}
		
		InvestItem entry = getEntry(position);
		if(entry != null){
			// Type 2 shows the finished icon; other types use INVISIBLE, which keeps the icon's
			// space so rows line up.
			if(listType == 2){
				itemHolder.getOverIcon().setVisibility(View.VISIBLE);
			}else{
				itemHolder.getOverIcon().setVisibility(View.INVISIBLE);
			}
			
			//标的名称
			String itemTitle = entry.getTitle();
			itemHolder.getNameText().setText(itemTitle);
			//投资金额
			double ivAmtDouble = entry.getInvestAmount();
			// The amount is rounded half-up to two places for display; e.g. 1234.5 shows as
			// "1234.50".
			BigDecimal ivAmt = new BigDecimal(ivAmtDouble);
			String ivAmtStr = ivAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			itemHolder.getInvestAmountText().setText(ivAmtStr);
			
			//返息金额
			double retractAmtDouble = entry.getRetractAmount();
			BigDecimal retractAmt = new BigDecimal(retractAmtDouble);
			retractAmt.setScale(2, BigDecimal.ROUND_HALF_UP);
			
			BigDecimal zero = new BigDecimal(0);
			zero.setScale(2, BigDecimal.ROUND_HALF_UP);
			
			
			//合同类型的处理
			boolean agreeBolvalue = entry.hasAgreement();
			
			//1：投资中的处理
			if(listType == 1){
				// Type 1 shows the bid and extra layouts and hides the repayment info block.
				itemHolder.getBidLayout().setVisibility(View.VISIBLE);
				itemHolder.getElseLayout().setVisibility(View.VISIBLE);
				itemHolder.getRepayingInfoLayout().setVisibility(View.GONE);

				//预期利率
				itemHolder.getRateInterestText().setText("预期利率: "+entry.getRate()+"%");
				//期限
				itemHolder.getDeadlineText().setText("期限: "+entry.getPeriod());
				//预期收益
				itemHolder.getReceivedAmountLabelText().setText("预期收益");
				// The expected return is shown by concatenating the raw double, without rounding;
				// e.g. 12.0 shows as "12.0".
				itemHolder.getReceivedAmountText().setText(""+entry.getRepayInfo().getReturnAmount());
				
				itemHolder.getRewardLayout().setVisibility(View.VISIBLE);
				// Progress appears as a percentage in the reward slot, coloured blue.
				if (entry.getProgress() == 100) {
					itemHolder.getRewardAmountText().setText("100%");
				}else{
					itemHolder.getRewardAmountText().setText(entry.getProgress()+"%");
				}
				
				itemHolder.getRewardAmountText().setTextColor(context.getResources().getColor(R.color.color_2775d9));
				
				
				// Without an agreement the contract button is hidden. With one, the button gets a
				// listener for this row's contract URL and title. The wait layout is hidden either
				// way for type 1.
				if(!agreeBolvalue){
					itemHolder.getWaitLayout().setVisibility(View.GONE);
					itemHolder.getContractButton().setVisibility(View.GONE);
				}else{
					itemHolder.getContractButton().setVisibility(View.VISIBLE);
					itemHolder.getContractButton().setOnClickListener(new ContractClickListener(this, entry.getContractUrl(), itemTitle));
					itemHolder.getWaitLayout().setVisibility(View.GONE);
				}
				
				
			}else {
				//2：回款中3：已回款
				double returnAmtDouble = entry.getRepayInfo().getReturnAmount();
				// Returned and pending amounts are each rounded half-up to two places, as the
				// invest amount is.
				BigDecimal returnAmt = new BigDecimal(returnAmtDouble);
				String returnAmtStr = returnAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				itemHolder.getReceivedAmountText().setText(returnAmtStr);
				
				// Types other than 1 always show the waiting block with the pending amount.
				itemHolder.getWaitLayout().setVisibility(View.VISIBLE);
				
				double pendingAmtDouble = entry.getRepayInfo().getPendingAmount();
				BigDecimal pendingAmt = new BigDecimal(pendingAmtDouble);
				String pendingAmtStr = pendingAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				itemHolder.getWaitAmountText().setText(pendingAmtStr);
				
				if(!agreeBolvalue){
					itemHolder.getContractButton().setVisibility(View.GONE);
				}else{
					itemHolder.getContractButton().setVisibility(View.VISIBLE);
				}
				
				// The reward (progress) slot is only for type 1, so it is hidden here.
				itemHolder.getRewardLayout().setVisibility(View.GONE);
				
						
				//查看还款计划
				String itemImgUrl = entry.getContractUrl();
				String investId = entry.getInvestId();
				// Fresh listeners are attached on every bind, so a recycled row never keeps the
				// previous entry's investment id or contract URL.
				itemHolder.getRepayText().setOnClickListener(new RepayPlanClickListener(this ,investId,itemTitle));
				
				//查看合同
				 itemHolder.getContractButton().setOnClickListener(new ContractClickListener(this, itemImgUrl, itemTitle));
			}
			
		}
		return convertView;
	}
	
	
	
	
	
}
