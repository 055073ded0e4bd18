/*
 * Holds one trade-record list row. trade_record_item_layout is inflated on the first getItemView
 * call, and each getter finds and caches one child text view in it, so any getter can trigger the
 * inflation.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class TradeRecordItemView {
    private Context context;
    private View itemView;
    public TradeRecordItemView(Context context) {
        this.context = context;
    }

    public View getItemView() {
        if (itemView == null) {
            // Inflated with a null parent, so the XML root's layout_ attributes apply only once
            // the caller attaches the row.
            itemView = LayoutInflater.from(context).inflate(R.layout.trade_record_item_layout, null);
        }
        return itemView;
    }

    private TextView typeText;//借款标名称。：比如：项目记录、交易记录、回款记录
    public TextView getTypeText() {
        if (typeText == null) {
            // The lookup happens on the first call only; later calls return the cached view.
            typeText = (TextView) getItemView().findViewById(R.id.tv_type);
        }
        return typeText;
    }

    private TextView moneyText;//收益、回款、回款
    public TextView getMoneyText() {
        if (moneyText == null) {
            moneyText = (TextView) getItemView().findViewById(R.id.tv_money);
        }
        return moneyText;
    }

    private TextView timeText;//时间
    public TextView getTimeText() {
        if (timeText == null) {
            timeText = (TextView) getItemView().findViewById(R.id.tv_time);
        }
        return timeText;
    }




}
