/*
 * Binds MessageItem rows to NewsLiveItemHolder views showing title, description and HH:mm, and
 * supplies per-row header ids and header views keyed by calendar day. getHeaderId turns a record's
 * date into a numeric day key, and getHeaderView labels the day either with a fixed today text or
 * as MM.dd. The today string is computed once in the constructor and every header compares against
 * it.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.NewsLiveItemHolder;
import com.sylavel.p2p.model.MessageItem;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.stickylistheader.StickyHeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StickyRecordAdapter extends BaseAdapter implements StickyHeaderAdapter{
	
	private Context context;
	private List<MessageItem> records;
	
	/**
	 * Device-local yyyy-MM-dd date captured at construction; it is not refreshed, so headers
	 * compare against the day the adapter was created.
	 */
	private String today;
	
	public StickyRecordAdapter(Context context){
		this.context = context;
		today = currentDate();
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
		NewsLiveItemHolder holder = null;
		if (convertView == null) {
			holder = new NewsLiveItemHolder(context);
			view = holder.getView();
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NewsLiveItemHolder) view.getTag();
		}
		
		MessageItem record = getRecord(position);
		if (record != null) {
			String title = record.getTitle();
			String desc = record.getDesc();
			String date = record.getDate();
			String timeDate = formatTime(date);
			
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

			if (!CommonUtils.isEmptyString(timeDate)) {
				holder.getTimeText().setText(timeDate);
			}else{
				holder.getTimeText().setText("");
			}
		}
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sticky_header, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        
        // Headers reuse the row's record; a null record leaves the header text from its previous
        // use.
        MessageItem record = getRecord(position);
		if (record != null) {
			String date = record.getDate();
			if(isToday(date)){
				holder.dateView.setText("今天");
			}else{
				holder.dateView.setText(formatDayMonth(date));
			}
		}
        return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same date part get the same key; an empty date gives 0.
		MessageItem record = getRecord(position);
		String date = record.getDate();
		if (!CommonUtils.isEmptyString(date)) {
			return parseDayKey(date);
		}else{
			return 0;
		}
	}

	public void setRecords(List<MessageItem> records) {
		this.records = records;
	}
	
	/**
	 * Returns the first two ':' fields of the part after the first space, so HH:mm:ss becomes
	 * HH:mm.
	 */
	private String formatTime(String dateTime){
		String hour = "";
		if(CommonUtils.isEmptyString(dateTime)){
			return hour;
		}
		String time = dateTime.split(" ")[1];
		String hours = time.split(":")[0];
		String second = time.split(":")[1];
		hour = hours + ":" + second;
		return hour;
	}
	
	/**
	 * Concatenates the year, month and day text before parsing, so zero-padded parts of 4, 2 and 2
	 * digits give an eight-digit yyyyMMdd key, which fits in an int and orders by day.
	 */
	private int parseDayKey(String dateTime){
		int dayKey = 0;
		if(CommonUtils.isEmptyString(dateTime)){
			return dayKey;
		}
		String date = dateTime.split(" ")[0];
		String year = date.split("-")[0];
		String month = date.split("-")[1];
		String day = date.split("-")[2];
		dayKey = Integer.parseInt(year + month + day);
		return dayKey;
	}
	
	/**
	 * Like the other date helpers but joins month and day with '.', giving MM.dd.
	 */
	private String formatDayMonth(String dateTime){
		String mouthDay = "";
		if(CommonUtils.isEmptyString(dateTime)){
			return mouthDay;
		}
		String date = dateTime.split(" ")[0];
		String month = date.split("-")[1];
		String day = date.split("-")[2];
		mouthDay = month + "." + day;
		return mouthDay;
	}
	
	private String currentDate(){
		Date d = new Date();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	    String str= sdf.format(d);
		return str;
	}

	/**
	 * Matches only when the date part is textually equal to today, so it must use the same
	 * zero-padded yyyy-MM-dd layout.
	 */
	private boolean isToday(String dateTime){
		if(CommonUtils.isEmptyString(dateTime)){
			return false;
		}
		String date = dateTime.split(" ")[0];
		if(today.equals(date)){
			return true;
		}
		return false;
	}
	
	class HeaderHolder{
		TextView dateView;
	}
}
