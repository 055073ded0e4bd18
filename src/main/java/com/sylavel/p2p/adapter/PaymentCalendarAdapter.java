/*
 * Binds payment-calendar entries to rows held by PaymentCalendarItemHolder, which is reused
 * through the view tag. Each row shows an optional date header, the detail date followed by the
 * principal with a minus sign, a status icon chosen by entry type, a festival mark and three
 * amounts styled by CommonUtils.buildAmountSpan. It also shows a progress bar driven by an "a/b"
 * ratio string. setItems only swaps the list reference.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.PaymentCalendarItemHolder;
import com.sylavel.p2p.model.CalendarEntry;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

public class PaymentCalendarAdapter extends BaseAdapter {

	private Context context;

	private List<CalendarEntry> items;

	// 待回款
	private final int pendingType = 0;
	// 已回款
	private final int doneType = 1;
	
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public PaymentCalendarAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<CalendarEntry> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public CalendarEntry getEntry(int position) {
		// Both ends are checked, so negative or past-end positions give null instead of reaching
		// List.get.
		return (position >= 0 && position < getCount() && null != items) ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentCalendarItemHolder itemHolder = null ;
		if(null == convertView){
			itemHolder = new PaymentCalendarItemHolder(context);
			convertView = itemHolder.getView() ;
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (PaymentCalendarItemHolder)convertView.getTag();
		}
		
		CalendarEntry entry = getEntry(position);
		if(entry != null){
			String date = entry.getDate();
			String principal = entry.getPrincipal();
			String detailDate = entry.getDetailDate();
			//-1表示隐藏，0表示预期收益，1表示实际收益
			int type = entry.getType();
			String expectedRate = entry.getExpectedRate();
			String investMoney = entry.getInvestMoney();
			String capital = entry.getCapital();
			String profit = entry.getProfit();
			boolean isFestival = entry.isFestival();
			
			
			if(!CommonUtils.isEmptyString(date)){
				itemHolder.getDateLayout().setVisibility(View.VISIBLE);
				// Every dash in the date becomes a dot before display.
				itemHolder.getDateText().setText(date.replace("-", "."));
			}else{
				itemHolder.getDateLayout().setVisibility(View.GONE);
			}
			// detailDate is concatenated as is, so a null one prints "null". It is followed by the
			// principal with a leading minus, or by nothing when the principal is empty.
			itemHolder.getProjectIdText().setText(detailDate + withMinusSign(principal));
			
			// Type -1 hides the icon. Types 0 and 1 pick the undone or done icon and the matching
			// profit label. Any other type shows the icon with whatever image and label the
			// recycled row last had.
			if(-1 != type){
				itemHolder.getStatusIcon().setVisibility(View.VISIBLE);
				if(type == pendingType){
					itemHolder.getStatusIcon().setImageResource(R.drawable.calendar_undone);
					itemHolder.getProfitTipText().setText(context.getResources().getString(R.string.payment_calendar_pre_profit));
				} else if(doneType == type){
					itemHolder.getStatusIcon().setImageResource((R.drawable.calendar_done));
					itemHolder.getProfitTipText().setText(context.getResources().getString(R.string.payment_calendar_profit));
				}
			}else{
				itemHolder.getStatusIcon().setVisibility(View.GONE);
			}
			
			if(isFestival){
				itemHolder.getSignIcon().setVisibility(View.VISIBLE);
			}else{
				itemHolder.getSignIcon().setVisibility(View.GONE);
			}
			
			// colorRes holds the resolved colour value, not a resource id, and fontSize is the
			// dimension in pixels truncated to int.
			int colorRes = context.getResources().getColor(R.color.color_aeaeae);
			int fontSize = (int) context.getResources().getDimension(R.dimen.calendar_text_10dp);
			// When buildAmountSpan returns null, the view gets "0" in the same colour and size
			// instead.
			SpannableStringBuilder builder = CommonUtils.buildAmountSpan(investMoney, 0, colorRes, fontSize);
			if(null != builder){
				itemHolder.getInvestMoneyText().setText(builder);
			}else{
				itemHolder.getInvestMoneyText().setText(CommonUtils.buildAmountSpan("0", 0, colorRes, fontSize));
			}
			
			//收益
			builder = CommonUtils.buildAmountSpan(profit, 0, colorRes, fontSize);
			// Profit and capital use the same "0" fallback as the invest amount.
			if(null != builder){
				itemHolder.getProfitText().setText(builder);
			}else{
				itemHolder.getProfitText().setText(CommonUtils.buildAmountSpan("0", 0, colorRes, fontSize));
			}
			
			//本金
			builder = CommonUtils.buildAmountSpan(capital, 0, colorRes, fontSize);
			if(null != builder){
				itemHolder.getCapitalText().setText(builder);
			}else{
				itemHolder.getCapitalText().setText(CommonUtils.buildAmountSpan("0", 0, colorRes, fontSize));
			}
			
			//比例文本，形如 "a/b"
			if(!CommonUtils.isEmptyString(expectedRate)){
				// The same text is shown on the bar and parsed into its fill ratio.
				itemHolder.getProgressBar().setTextContent(expectedRate);
				itemHolder.getProgressBar().setRatio(parseRatio(expectedRate));
			}else{
				// An empty rate clears both the text and the ratio, so a recycled row does not
				// keep old progress.
				itemHolder.getProgressBar().setTextContent("");
				itemHolder.getProgressBar().setRatio(0);
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Divides the first part by the second after splitting on "/", e.g. "3/4" gives 0.75. Text
	 * without a slash gives 0. A zero denominator gives Infinity or NaN under float division, and
	 * a non-numeric part makes parseFloat throw NumberFormatException.
	 */
	private float parseRatio(String expectedRate){
		float ratio = 0;
		if(expectedRate.contains("/")){
			String[] values = expectedRate.split("/");
			ratio = Float.parseFloat(values[0]) / Float.parseFloat(values[1]);
		}
		return ratio;
	}
	
	
	private String withMinusSign(String origin){
		// An empty value gives "", otherwise a leading minus is added; e.g. "500" becomes "-500".
		return CommonUtils.isEmptyString(origin) ? "" : ("-" + origin);
	}
	
}
