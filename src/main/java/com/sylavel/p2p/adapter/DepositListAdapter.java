/*
 * Backs a list with an untyped List given through setDataList. getCount treats a null list as
 * empty, and each row reuses convertView and shows String.valueOf of its item.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Deposit rows of LoanMoreDetailsActivity, each item shown as its text in a plain row.
 */
public class DepositListAdapter extends BaseAdapter {
	private Context context;
	private List dataList;

	public DepositListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the reference only and does not refresh the view; the list shows new data after
	 * notifyDataSetChanged.
	 */
	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(getItem(position)));
		return convertView;
	}
}
