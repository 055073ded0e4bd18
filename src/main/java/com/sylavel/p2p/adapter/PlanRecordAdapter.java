/*
 * Renders one of three kinds of plan records, chosen at construction by the type string. "earn"
 * rows use PlanDetailItemHolder for date, earnings, total and assets. "invest" and "redeem" rows
 * use PlanDetailPageItemHolder for a status label, a loan name and an amount. getView applies the
 * same type test when creating and when reusing a row, so all rows of one adapter share a layout.
 * The two resolve methods turn status codes into a label plus a colour stored as decimal text,
 * which getView parses back with Integer.parseInt.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.PlanDetailItemHolder;
import com.sylavel.p2p.itemview.PlanDetailPageItemHolder;
import com.sylavel.p2p.model.InvestRecord;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

public class PlanRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Only "earn", "invest" and "redeem" are handled by getView, and the value is fixed for the
	 * adapter's life.
	 */
	private String type;
	private List<InvestRecord> records;
	
	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}
	
	public PlanRecordAdapter(Context context , String type){
		this.context = context ;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}
	
	public InvestRecord getRecord(int position){		
		// Negative or past-end positions, and any position while records is null, give null.
		return (position >= 0 && position < getCount())? records.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanDetailItemHolder itemHolder = null ;
		PlanDetailPageItemHolder pageItemHolder = null ;
		PlanDetailPageItemHolder redeemItemHolder = null ;
		// Of the three holder variables, only the one matching type is assigned in a given call.
		if(null == convertView){
			if ("earn".equals(type)) {
				itemHolder = new PlanDetailItemHolder(context);
				convertView = itemHolder.getView() ;
				convertView.setTag(itemHolder);
				
			}else if("invest".equals(type)){
				pageItemHolder = new PlanDetailPageItemHolder(context);
				convertView = pageItemHolder.getView() ;
				convertView.setTag(pageItemHolder);
				
			}else if("redeem".equals(type)){
				redeemItemHolder = new PlanDetailPageItemHolder(context);
				convertView = redeemItemHolder.getView() ;
				convertView.setTag(redeemItemHolder);
				
			}
		}else{
			// A reused row's tag is cast back to the holder class chosen by the same type test
			// used when the row was created.
			if ("earn".equals(type)) {
				itemHolder = (PlanDetailItemHolder)convertView.getTag();
			}else if("invest".equals(type)){
				pageItemHolder = (PlanDetailPageItemHolder)convertView.getTag();
			}else if("redeem".equals(type)){
				redeemItemHolder = (PlanDetailPageItemHolder)convertView.getTag();
			}
		}
		
		InvestRecord hplanModel = getRecord(position);
		
		if ("earn".equals(type)) {
			String date = hplanModel.getDate();
			String earn = hplanModel.getEarning();
			
			String earnAll = hplanModel.getTotalEarning();
			String assets = hplanModel.getAssets();
			
			itemHolder.getTimeText().setText(date);
			// Daily earning and assets go through formatMoneyTwoDecimals, while the total earning
			// is shown as received.
			itemHolder.getInterestText().setText(CommonUtils.formatMoneyTwoDecimals(earn));
			itemHolder.getInvestorText().setText(earnAll);
			itemHolder.getMoneyText().setText(CommonUtils.formatMoneyTwoDecimals(assets));
		}else if("invest".equals(type)){
			String loanName = hplanModel.getLoanName();
			String ivAmt = hplanModel.getInvestAmount();
			
			Log.d("msg","hplanModel.getStatus() = "+ hplanModel.getStatus());
			
			String[] resultStr = resolveInvestStatus(hplanModel.getStatus());
			// Spaces in the loan name become line breaks; e.g. "Plan A" shows on two lines.
			if(!CommonUtils.isEmptyString(loanName) && loanName.contains(" ")){
				loanName = loanName.replace(" ", "\n");
			}
			pageItemHolder.getTimeText().setText(resultStr[0]);
			// resultStr[1] is a colour int written as decimal text. parseInt reads back the signed
			// value, and opaque colours are negative, e.g. opaque black is -16777216.
			pageItemHolder.getTimeText().setTextColor(Integer.parseInt(resultStr[1]));
			pageItemHolder.getInvestorText().setText(loanName);
			// An empty amount leaves a recycled row's previous amount text in place.
			if(!CommonUtils.isEmptyString(ivAmt)){
				pageItemHolder.getInterestText().setText(CommonUtils.formatMoneyTwoDecimals(ivAmt));
			}
			
		}else if("redeem".equals(type)){
			String loanName = hplanModel.getRedeemLoanName();
			String ivAmt = hplanModel.getRedeemAmount();
			if(!CommonUtils.isEmptyString(loanName) && loanName.contains(" ")){
				loanName = loanName.replace(" ", "\n");
			}

			// Redeem rows read the redeem-specific name, amount and status fields of the same
			// record type.
			String[] resultStr = resolveRedeemStatus(hplanModel.getRedeemStatus());
			redeemItemHolder.getTimeText().setText(resultStr[0]);
			redeemItemHolder.getTimeText().setTextColor(Integer.parseInt(resultStr[1]));
			redeemItemHolder.getInvestorText().setText(loanName);
			if(!CommonUtils.isEmptyString(ivAmt)){
				redeemItemHolder.getInterestText().setText(CommonUtils.formatMoneyTwoDecimals(ivAmt));
			}
			
		}
		return convertView;
	}
	
	
	
	
	/**
	 * Returns {label, colour}. "succ" and "wait" are grey and "fail" is orange. An unknown code
	 * shows "-", and an empty status shows a single space, both grey.
	 */
	private String[] resolveInvestStatus(String status){
		String[] resultStr = new String[2];
		
		//投资成功
				String investSuccess = "投资成功";
				//投资失败
				String investFail = "投资失败";
				//投资待确认
				String investWaitConfirm = "投资待确认";
				
				// Colours are resolved on every call and stored as strings, so label and colour
				// fit in one String array.
				String color_GREY = ""+context.getResources().getColor(R.color.greyC4);
				String color_ORANGE = ""+context.getResources().getColor(R.color.orangeB1);
				
				if(!CommonUtils.isEmptyString(status)){
					if(status.equals("succ")){
						resultStr[0] = investSuccess;
						resultStr[1] = color_GREY;
					}else if(status.equals("fail")){
						resultStr[0] = investFail;
						resultStr[1] = color_ORANGE;
					}else if(status.equals("wait")){
						resultStr[0] = investWaitConfirm;
						resultStr[1] = color_GREY;
					}else {
						resultStr[0] = "-";
						resultStr[1] = color_GREY;
					}
				}else {
					resultStr[0] = " ";
					resultStr[1] = color_GREY;
				}
		
				
			
		return resultStr;
	}
	
	
	/**
	 * Returns {label, colour} for six redeem codes. Only "check_fail" and "redeem_fail" are
	 * orange; the other codes are grey. An unknown code gives "-" and an empty one a single space,
	 * both grey.
	 */
	private String[] resolveRedeemStatus(String status){
		String[] resultStr = new String[2];
		
		//待审核
				String withDrawStatusWaitCheck = "待审核";
				//审核通过
				String withDrawStatusCheckPass= "审核通过";
				//审核失败
				String withDrawStatusCheckFail = "审核未通过";
				//赎回中
				String withDrawStatusRedeeming = "赎回中";
				//赎回成功
				String withDrawStatusRedeemSuccess = "已赎回";
				//赎回失败
				String withDrawStatusRedeemFail = "赎回失败";
				
				String color_GREY = ""+context.getResources().getColor(R.color.greyC4);
				String color_ORANGE = ""+context.getResources().getColor(R.color.orangeB1);
				
				if(!CommonUtils.isEmptyString(status)){
					if(status.equals("wait_check")){
						resultStr[0] = withDrawStatusWaitCheck;
						resultStr[1] = color_GREY;
					}else if(status.equals("check_pass")){
						resultStr[0] = withDrawStatusCheckPass;
						resultStr[1] = color_GREY;
					}else if(status.equals("check_fail")){
						resultStr[0] = withDrawStatusCheckFail;
						resultStr[1] = color_ORANGE;
					}else if(status.equals("redeeming")){
						resultStr[0] = withDrawStatusRedeeming;
						resultStr[1] = color_GREY;
					}else if(status.equals("redeem_success")){
						resultStr[0] = withDrawStatusRedeemSuccess;
						resultStr[1] = color_GREY;
					}else if(status.equals("redeem_fail")){
						resultStr[0] = withDrawStatusRedeemFail;
						resultStr[1] = color_ORANGE;
					}else{
						resultStr[0] = "-";
						resultStr[1] = color_GREY;
					}
				}else{
					resultStr[0] = " ";
					resultStr[1] = color_GREY;
				}
				
			
		return resultStr;
	}
	
	
	
	/**
	 * Only replaces the list; callers refresh the view themselves.
	 */
	public void setRecords(List<InvestRecord> records){
		this.records = records ;
	}
}
