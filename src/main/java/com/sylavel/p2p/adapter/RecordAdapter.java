/*
 * Binds MessageItem records to NewsBusinessItemHolder rows, showing title, description and a
 * shortened date; empty fields become empty text, so a recycled row does not keep old text.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.itemview.NewsBusinessItemHolder;
import com.sylavel.p2p.model.MessageItem;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

public class RecordAdapter extends BaseAdapter{
	
	private Context context;
	private List<MessageItem> records;
	
	/**
	 * records stays null until setRecords, and getCount reports 0 meanwhile.
	 */
	public RecordAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	/**
	 * Out-of-range positions and a missing list both give null, which getView checks before
	 * binding.
	 */
	public MessageItem getRecord(int position) {
		if(position < 0 || position >= getCount() || records == null){
			return null;
		}

		return records.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		NewsBusinessItemHolder holder = null;
		if (convertView == null) {
			holder = new NewsBusinessItemHolder(context);
			view = holder.getView();
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NewsBusinessItemHolder) view.getTag();
		}
		
		MessageItem record = getRecord(position);
		if (record != null) {
			
			String title = record.getTitle();
			String desc = record.getDesc();
			String date = record.getDate();
			String dateConvert = formatDateTime(date);
			
			if (!CommonUtils.isEmptyString(title)) {
				holder.getTitleText().setText(title);
			}else{
				holder.getTitleText().setText("");
			}
			
			if (!CommonUtils.isEmptyString(desc)) {
				holder.getDescText().setText(desc);
			}else{
				holder.getDescText().setText("");
			}

			if (!CommonUtils.isEmptyString(dateConvert)) {
				holder.getDateText().setText(dateConvert);
			}else{
				holder.getDateText().setText("");
			}
		}
		return view;
	}

	/**
	 * Splits the date part on '-' and the time part on ':', and returns the second and third date
	 * fields with the first two time fields, so a value shaped yyyy-MM-dd HH:mm:ss becomes MM-dd
	 * HH:mm. Empty input gives an empty string.
	 */
	private String formatDateTime(String dateTime){
		String newDateTime = "";
		if(CommonUtils.isEmptyString(dateTime)){
			return newDateTime;
		}
		String date = dateTime.split(" ")[0];
		String time = dateTime.split(" ")[1];
		String month = date.split("-")[1];
		String day = date.split("-")[2];
		String hour = time.split(":")[0];
		String second = time.split(":")[1];
		newDateTime = month + "-" + day + " " + hour + ":" + second;
		return newDateTime;
	}
	
	/**
	 * Stores the list as given without notifying, so the caller triggers the refresh.
	 */
	public void setRecords(List<MessageItem> records) {
		this.records = records;
	}
}
