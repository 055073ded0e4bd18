/*
 * Binds each MessageItem to a NewsSylavelItemHolder kept in the view tag; getRecord yields null
 * outside the list, and getView then returns the row without binding it.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.itemview.NewsSylavelItemHolder;
import com.sylavel.p2p.model.MessageItem;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

/**
 * Rows show only title and month-day for each MessageItem, using NewsSylavelItemHolder as the row
 * tag.
 */
public class SimpleRecordAdapter extends BaseAdapter{
	
	private Context context;
	private List<MessageItem> records;
	
	/**
	 * records stays null until setRecords, so the adapter reports no rows at first.
	 */
	public SimpleRecordAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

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
		NewsSylavelItemHolder holder = null;
		if (convertView == null) {
			holder = new NewsSylavelItemHolder(context);
			view = holder.getView();
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NewsSylavelItemHolder) view.getTag();
		}
		
		MessageItem record = getRecord(position);
		if (record != null) {
			String title = record.getTitle();
			String date = record.getDate();
			String dateConvert = formatMonthDay(date);
			// Both fields are set on every bind, empty text included, so recycled rows drop the
			// previous record's values.
			if (!CommonUtils.isEmptyString(title)) {
				holder.getTitleText().setText(title);
			}else{
				holder.getTitleText().setText("");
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
	 * Keeps the given list without notifying; the caller refreshes the view.
	 */
	public void setRecords(List<MessageItem> records) {
		this.records = records;
	}
	
	/**
	 * Takes the part before the first space and returns its second and third '-' fields joined by
	 * '-', so yyyy-MM-dd HH:mm becomes MM-dd; empty input returns an empty string.
	 */
	private String formatMonthDay(String dateTime){
		String mouthDay = "";
		if(CommonUtils.isEmptyString(dateTime)){
			return mouthDay;
		}
		String date = dateTime.split(" ")[0];
		String month = date.split("-")[1];
		String day = date.split("-")[2];
		mouthDay = month + "-" + day;
		return mouthDay;
	}
}
