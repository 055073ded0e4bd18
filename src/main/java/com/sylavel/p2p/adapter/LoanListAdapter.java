/*
 * Fills loan list rows from a list of LoanItem objects, reusing one HomeItemView per row view
 * through the view tag. getView sets texts, colours and visibility in a fixed order: first the
 * period and amount cells, shaped by the type flag and isPos, then description, rate, progress and
 * name label. Last comes a status block chosen by productStatus, which can override the earlier
 * cells. Because row views are recycled, each bind resets the visibility and colours that the
 * status block changes.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.HomeItemView;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

public class LoanListAdapter extends BaseAdapter{
	
	private Context context;
	private List<LoanItem> records;
	/**
	 * 1 hides the loan number and amount cells and leaves only the period; any other value shows
	 * both cells.
	 */
	private int type;
	
	/**
	 * records starts null, so getCount reports 0 and every position maps to null until
	 * setLoanItems is called.
	 */
	public LoanListAdapter(Context context,int type,Handler handler){
		this.context = context;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	/**
	 * Returns null for a negative or too-large position and whenever no list has been set; getItem
	 * and getView rely on this instead of an exception.
	 */
	public LoanItem getLoanItem(int position) {
		if(position < 0 || position >= getCount() || records == null){
			return null;
		}

		return records.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getLoanItem(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		HomeItemView holder = null;
		// A fresh row builds its HomeItemView and stores it as the tag; a recycled row gets the
		// same holder back from its tag, so the tag must always hold a HomeItemView.
		if (convertView == null) {
			holder = new HomeItemView(context);
			view = holder.getItemView();
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HomeItemView) view.getTag();
		}

		LoanItem record = getLoanItem(position);
		if (record != null) {
			
			// isPos 0 makes the period cell show the fixed literal through formatDescription; any
			// other value shows getLoanPeriod through buildSpannable in the light grey colour.
			int isPos = record.getIsPos();
			
			if(type == 1){
				holder.getLoanNumberLayout().setVisibility(View.GONE);
				holder.getLoanAmountLayout().setVisibility(View.GONE);
				if(isPos == 0){
					holder.getLoanPeriod().setText(holder.formatDescription("灵活赎回"));
				}else{
					String loanPeriod = record.getLoanPeriod();
					int color = context.getResources().getColor(R.color.color_cccccc);
					holder.getLoanPeriod().setText(holder.buildSpannable(loanPeriod,color));
				}
			}else{
				holder.getLoanNumberLayout().setVisibility(View.VISIBLE);
				holder.getLoanAmountLayout().setVisibility(View.VISIBLE);
				int loanNum = record.getLoanNum();
				holder.getLoanNumber().setText(loanNum + "");
				
				String loanAmount = record.getLoanAmount();
				String residualAmount = record.getRemainingAmount();
				// With isPos 0 the amount cell shows getLoanAmount under the loan_add_amount
				// label; otherwise it shows getRemainingAmount under loan_thousands_income, both
				// through formatMoneyTwoDecimals.
				if(isPos == 0){
					holder.getLoanAmount().setText(CommonUtils.formatMoneyTwoDecimals(loanAmount));
					holder.getLoanAmountText().setText(context.getResources().getString(R.string.loan_add_amount));
					holder.getLoanPeriod().setText(holder.formatDescription("灵活赎回"));
				}else{
					holder.getLoanAmount().setText(CommonUtils.formatMoneyTwoDecimals(residualAmount));
					holder.getLoanAmountText().setText(context.getResources().getString(R.string.loan_thousands_income));
					String loanPeriod = record.getLoanPeriod();
					int color = context.getResources().getColor(R.color.color_cccccc);
					holder.getLoanPeriod().setText(holder.buildSpannable(loanPeriod,color));
				}
			}
			
			String desc = record.getDescription();
			// The description colour is set on every bind because statuses 3 and 6 turn it grey
			// below; without this a recycled row would keep the grey.
			holder.getDescription().setTextColor(context.getResources().getColor(R.color.color_333333));
			if (!CommonUtils.isEmptyString(desc)) {
				holder.getDescription().setText(desc);
			}else{
				holder.getDescription().setText("");
			}
			
			String floatingRate = record.getFloatingRate();
			// The floating rate layout shows only for a non-empty value, yet setRateText always
			// receives both rate strings.
			if(!CommonUtils.isEmptyString(floatingRate)){
				holder.getFloatingRateLayout().setVisibility(View.VISIBLE);
			}else{
				holder.getFloatingRateLayout().setVisibility(View.GONE);
			}
			
			holder.setRateText(record.getRate(), floatingRate);
			
			String progress = record.getProgress();
			// Empty or "-1" progress clears the schedule; "100.0" shows as "100%", other values get "%"
			// appended as they are.
			if(!CommonUtils.isEmptyString(progress) && !"-1".equals(progress)){
				if("100.0".equals(progress)){
					holder.getSchedule().setText("100%");
				}else{
					holder.getSchedule().setText(progress + "%");
				}
			}else{
				holder.getSchedule().setText("");
			}
			
			// colorType picks the label backgrounds below. An empty tip removes the name label
			// (GONE) but only hides the tip icon (INVISIBLE), so the icon still takes its space; a
			// tip with an H anywhere in it is replaced by a fixed stacked label.
			int loanName = record.getColorType();
			String loanNameTip = record.getLoanNameTip();
			if(CommonUtils.isEmptyString(loanNameTip)){
				holder.getLoanNameIcon().setVisibility(View.GONE);
				holder.getTipIcon().setVisibility(View.INVISIBLE);
			}else{
				holder.getLoanNameIcon().setVisibility(View.VISIBLE);
				holder.getTipIcon().setVisibility(View.VISIBLE);
				if(loanNameTip.contains("H")){
					holder.getLoanNameIcon().setText("H\n计\n划");
				}else{
					holder.getLoanNameIcon().setText(loanNameTip);
				}
			}
			// Colour types 1 to 9 each pick a matching icon and label background; other values leave
			// the backgrounds as they were.
			if(loanName == 1){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_new_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_new);
			}else if(loanName == 2){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_name_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_name);
			}else if(loanName == 3){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_plan_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_plan);
			}else if(loanName == 4){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_yellow_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_yellow);
			}else if(loanName == 5){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_orange_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_orange);
			}else if(loanName == 6){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_green_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_green);
			}else if(loanName == 7){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_blue_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_blue);
			}else if(loanName == 8){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_red_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_red);
			}else if(loanName == 9){
				holder.getTipIcon().setBackgroundResource(R.drawable.description_hot_red_icon);
				holder.getLoanNameIcon().setBackgroundResource(R.drawable.description_hot_red);
			}
			
			// These defaults are restored before the status switch because the status branches
			// hide or show some of these views, and a recycled row would otherwise keep the
			// previous row's layout.
			holder.getExpectLayout().setVisibility(View.GONE);
			holder.getTimeLayout().setVisibility(View.GONE);
			holder.getLoanStatusLayout().setVisibility(View.VISIBLE);
			holder.getLoanStatus().setVisibility(View.VISIBLE);
			holder.getLoanQuota().setVisibility(View.VISIBLE);
			
			holder.getResidualAmount().setVisibility(View.VISIBLE);
			holder.getResidualAmount().setTextColor(context.getResources().getColor(R.color.color_999999));
			
			// residualAmount here is the numeric getResidualAmount, not the getRemainingAmount
			// string used for the amount cell; it shows only when above 0, and zero or a negative
			// value leaves its space empty.
			int loanTotal = record.getLoanTotal();
			int loanAmountSold = record.getLoanAmountSold();
			double residualAmount = record.getResidualAmount();
			holder.getLoanQuota().setText(holder.formatAmount(loanTotal,loanAmountSold,context.getResources().getColor(R.color.color_cccccc)));
			if(residualAmount > 0){
				holder.getResidualAmount().setVisibility(View.VISIBLE);
				holder.getResidualAmount().setText(holder.formatResidual(residualAmount));
			}else{
				holder.getResidualAmount().setVisibility(View.INVISIBLE);
			}
			int productStatus = record.getProductStatus();
			
			// Statuses 1 to 7 each style the status area; any other code hides the status and time
			// layouts. Status 2 also removes the residual amount even when it is positive.
			if (1 == productStatus) {
				holder.getLoanStatus().setText("投");
				holder.getLoanStatus().setTextColor(context.getResources().getColor(R.color.color_f78515));
				holder.getLoanStatusLayout().setBackgroundResource(R.drawable.label_invest);
			} else if (2 == productStatus) {
				holder.getLoanStatus().setText("满");	
				holder.getLoanStatus().setTextColor(context.getResources().getColor(R.color.project_label_text_d8be44));
				holder.getLoanStatusLayout().setBackgroundResource(R.drawable.label_full);
				holder.getResidualAmount().setVisibility(View.GONE);
			} else if (3 == productStatus || 6 == productStatus) {
				holder.getDescription().setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.getLoanStatus().setText("还");
				holder.getLoanStatus().setTextColor(context.getResources().getColor(R.color.color_999999));
				holder.getSchedule().setText("还款中");
				holder.getLoanStatusLayout().setBackgroundResource(R.drawable.label_repay);
				if(6 == productStatus){
					holder.getLoanStatus().setText("流");
					holder.getSchedule().setText("流标");
				}
			} else if(4 == productStatus){
				// Status 4 shows the expect layout in place of the status label and quota; the
				// status layout is INVISIBLE, so it keeps its space.
				holder.getExpectLayout().setVisibility(View.VISIBLE);
				holder.getLoanStatusLayout().setVisibility(View.INVISIBLE);
				holder.getLoanQuota().setVisibility(View.GONE);
				holder.getResidualAmount().setVisibility(View.INVISIBLE);
			} else if(5 == productStatus){
				holder.getLoanStatusLayout().setVisibility(View.INVISIBLE);
				holder.getLoanStatus().setVisibility(View.GONE);
				holder.getTimeLayout().setVisibility(View.VISIBLE);
				
				holder.getTimeText().setText(context.getResources().getString(R.string.loan_time_open));
				holder.getTimeText().setTextColor(context.getResources().getColor(R.color.project_bdf5ff));
				String openTime = record.getOpenTime();
				// openTime must hold HH:mm at characters 11 to 15; with 09:30 there the time view
				// shows 09:30, minute 30 and hour 9 are parsed, and setTime takes the minute
				// first.
				if(!CommonUtils.isEmptyString(openTime)){
					holder.getTimeView().setText(openTime.substring(11,16));
					int minute = Integer.parseInt(openTime.substring(14,16));
					int hour = Integer.parseInt(openTime.substring(11,13));
					holder.getClockView().setTime(minute, hour);
				}
			} else if(7 == productStatus){
				// Status 7 shows the end time the same way as status 5, but only for isPos 0;
				// other items hide both the status and time layouts.
				if(isPos == 0){
					holder.getLoanStatusLayout().setVisibility(View.GONE);
					holder.getTimeLayout().setVisibility(View.VISIBLE);
					
					holder.getTimeText().setText(context.getResources().getString(R.string.loan_time_over));
					holder.getTimeText().setTextColor(context.getResources().getColor(R.color.white_color));
					String endTime = record.getEndTime();
					if(!CommonUtils.isEmptyString(endTime)){
						holder.getTimeView().setText(endTime.substring(11,16));
						int minute = Integer.parseInt(endTime.substring(14,16));
						int hour = Integer.parseInt(endTime.substring(11,13));
						holder.getClockView().setTime(minute, hour);
					}
				}else{
					holder.getLoanStatusLayout().setVisibility(View.GONE);
					holder.getTimeLayout().setVisibility(View.GONE);
				}
			} else {
				holder.getLoanStatusLayout().setVisibility(View.GONE);
				holder.getTimeLayout().setVisibility(View.GONE);
			}
			
		}
		return view;
	}
	
	/**
	 * Keeps the given list itself and does not call notifyDataSetChanged, so the caller refreshes
	 * the list after setting it.
	 */
	public void setLoanItems(List<LoanItem> records) {
		this.records = records;
	}
}
