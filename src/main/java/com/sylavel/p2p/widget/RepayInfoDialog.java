/*
 * Shows a repayment-plan detail dialog from a RepayPlan's parallel titles and contents lists.
 * Entry 0 of each list fills a type badge and an amount line, and every later pair becomes an
 * inflated title/info row. The Dialog is built once, on the first show, and reused after that. It
 * closes on an outside touch.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.RepayPlan;
import com.sylavel.p2p.util.CommonUtils;

import java.util.ArrayList;

public class RepayInfoDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout itemContainer;
    private TextView typeView;
    private TextView moneyView;

    /**
     * Rows in creation order: row i-1 holds pair i, because index 0 of the lists goes to the badge
     * and amount and gets no row.
     */
    private ArrayList<View> itemViews;

    private RepayPlan info;

    public RepayInfoDialog(Context context, RepayPlan info) {
        this.context = context;
        this.info = info;
    }

    public void show() {
        if (dialog == null) {
            buildDialog();
        }
        dialog.show();
    }

    private void buildDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.repay_info_dialog_layout, null);
        itemContainer = view.findViewById(R.id.repay_info_LL);
        itemViews = new ArrayList<>();
        typeView = view.findViewById(R.id.tv_type);
        moneyView = view.findViewById(R.id.tv_money);
        // The badge is forced to a 50dp square with 10dp top and left margins. setTypeText runs
        // later, inside the title loop, and can replace these params with wrap-content for long
        // text, so its choice wins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeView.getLayoutParams();
        params.width = CommonUtils.dpToPx(context, 50f);
        params.height = CommonUtils.dpToPx(context, 50f);
        params.setMargins(CommonUtils.dpToPx(context, 10f), CommonUtils.dpToPx(context, 10f), 0, 0);
        typeView.setLayoutParams(params);
        moneyView.setTextColor(context.getResources().getColor(R.color.color_fdb700));
        if (info != null) {
            int length = 0;
            // Every title index needs a matching entry in contents, because the second loop reads
            // contents up to titles.size(), not up to contents.size().
            ArrayList<String> titles = info.getTitles();
            ArrayList<String> contents = info.getContents();
            if (titles != null) {
                length = titles.size();
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        String type = titles.get(i);
                        setTypeText(type);
                        continue;
                    }

                    String title = titles.get(i);
                    View view02 = addItemView();
                    itemViews.add(view02);
                    ((TextView) itemViews.get(i - 1).findViewById(R.id.tv_title)).setText(title);
                }
            }

            // When titles is null or empty, length stays 0 and the amount is cleared, even if
            // contents holds values.
            if (contents != null && length > 0) {
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        moneyView.setText(contents.get(0));
                        continue;
                    }
                    ((TextView) itemViews.get(i - 1).findViewById(R.id.tv_info)).setText(contents.get(i));
                }
            } else {
                moneyView.setText("");
            }

        }

        // Created after the views are filled, so its presence is what show checks to skip
        // rebuilding.
        dialog = new Dialog(context, R.style.dialogNoBackgroundTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
    }

    private View addItemView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each row is appended to itemContainer as it is created, so on-screen order matches title
        // order; the title is made at least five ems wide.
        View view = inflater.inflate(R.layout.trade_info_dialog_item_layout, null);
        itemContainer.addView(view);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        titleTV.setMinEms(5);
        return view;
    }

    /**
     * Chooses the badge text size by length: 1–2 characters take the _6dp dimension, 3 take _4dp,
     * 4 take _3dp. For example "ABCDE" (5) instead loses its badge background, is recoloured and
     * wraps its content. Null or empty text leaves the badge as laid out.
     */
    private void setTypeText(String type) {
        if (!(CommonUtils.isEmptyString(type))) {
            int length = type.length();
            float textSize_3 = context.getResources().getDimension(R.dimen.record_dialog_title_text_size_3dp);
            float textSize_4 = context.getResources().getDimension(R.dimen.record_dialog_title_text_size_4dp);
            float textSize_6 = context.getResources().getDimension(R.dimen.record_dialog_title_text_size_6dp);
            if (length <= 2) {
                typeView.setTextSize(textSize_6);
            } else if (length <= 3) {
                typeView.setTextSize(textSize_4);
            } else if (length <= 4) {
                typeView.setTextSize(textSize_3);
            } else {
                typeView.setBackgroundDrawable(null);
                typeView.setTextColor(context.getResources().getColor(R.color.color_fdb700));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                typeView.setLayoutParams(params);
            }

            typeView.setText(type);
        }
    }
}
