/*
 * Shows trade records in a list, with one TradeRecordItemView per recycled row. For each record,
 * getView fills the type and money text. It then passes the trade type to
 * CommonUtils.getFundFlowType to choose the amount's sign and colour, and shortens the time
 * string. The list can come from the constructor or be replaced with setRecords.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.TradeRecordItemView;
import com.sylavel.p2p.model.LoanDetail2;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

/**
 * 交易记录明细，数据适配
 */
public class TradeRecordAdapter extends BaseAdapter {
	// 当前交易记录明细
	private List<LoanDetail2> records;
	private Context context;

	@Override
	public int getCount() {
		return null != records ? records.size() : 0;
	}

	/**
	 * 设置当前的交易记录明细
	 */
	public void setRecords(List<LoanDetail2> records) {
		this.records = records;
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	/**
	 * 根据索引号获取当前交易记录明细
	 */
	public LoanDetail2 getRecord(int position) {
		// A position at or past the count gives null; this covers every position when the list is
		// null.
		return position < getCount() ? records.get(position) : null;
	}

	/**
	 * 交易记录明细数据适配构造函数
	 */
	public TradeRecordAdapter(final Context context, List<LoanDetail2> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		TradeRecordItemView itemViewAdapter = null;
		// 复用View
		if (itemView == null) {
			itemViewAdapter = new TradeRecordItemView(context);
			itemView = itemViewAdapter.getItemView();
			itemView.setTag(itemViewAdapter);
		} else {
			itemViewAdapter = (TradeRecordItemView) itemView.getTag();
		}
		LoanDetail2 record = getRecord(position);
		if (null != record) {
			itemViewAdapter.getTypeText().setText(record.getImageUrl());

			itemViewAdapter.getMoneyText().setText(record.getMoney());
			// Flow type 0 shows a leading "+" in trade_color_45a140, and type 1 shows "-" in
			// trade_color_c72222. Any other type keeps the plain amount set just above, in its
			// existing colour.
			if (CommonUtils.getFundFlowType(record.getTradeType()) == 0) {
				itemViewAdapter.getMoneyText().setText("+" + record.getMoney());
				itemViewAdapter.getMoneyText().setTextColor(context.getResources().getColor(R.color.trade_color_45a140));
			} else if (1 == CommonUtils.getFundFlowType(record.getTradeType())) {
				// This trade type is shown without a minus sign but still uses the type-1 colour.
				if ("从冻结金额中转出".equals(record.getTradeType())) {
					itemViewAdapter.getMoneyText().setText(record.getMoney());
				} else {
					itemViewAdapter.getMoneyText().setText("-" + record.getMoney());
				}
				itemViewAdapter.getMoneyText().setTextColor(context.getResources().getColor(R.color.trade_color_c72222));

			}
			String val = record.getTime();
			if (val != null) {
				// 去掉时间末尾三个字符
				val = record.getTime().substring(0, val.length() - 3);
				itemViewAdapter.getTimeText().setText(val);
			}
		}
		return itemView;
	}
}
