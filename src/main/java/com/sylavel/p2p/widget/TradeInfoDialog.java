/*
 * Builds, on the first show, a read-only dialog summarising one fund-flow record held in a
 * LoanDetail2. It shows a receive/pay badge with a signed amount, then labelled rows for time,
 * balance, frozen amount and remark. The dialog is created once, reused on later shows, and closes
 * on an outside touch.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.LoanDetail2;
import com.sylavel.p2p.util.CommonUtils;

public class TradeInfoDialog {

	private Context context;
	private Dialog dialog;
	private TextView typeView;
	private TextView typeInfoView;
	private TextView moneyView;
	private LinearLayout remarkLayout;
	private LinearLayout timeLayout;
	private LinearLayout balanceLayout;
	private LinearLayout frozenLayout;

	private LoanDetail2 detail;

	public TradeInfoDialog(Context context, LoanDetail2 detail) {
		this.context = context;
		this.detail = detail;
	}

	public void show() {
		if (dialog == null) {
			buildDialog();
		}
		dialog.show();
	}

	private void buildDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.trade_info_dialog_layout, null);
		typeView = view.findViewById(R.id.tv_type);
		typeInfoView = view.findViewById(R.id.tv_type_info);
		moneyView = view.findViewById(R.id.tv_money);
		remarkLayout = view.findViewById(R.id.layout_info);
		timeLayout = view.findViewById(R.id.layout_time);
		balanceLayout = view.findViewById(R.id.layout_balance);
		frozenLayout = view.findViewById(R.id.layout_frozen);
		// With a null detail the layout is shown unfilled.
		if (detail != null) {
			// getFundFlowType classifies the description. 0 gives the green "收" badge and a "+"
			// prefix; 1 gives the red "支" badge and a "-" prefix. Any other result leaves the
			// badge and amount at their layout defaults.
			if (CommonUtils.getFundFlowType(detail.getDescription()) == 0) {
				typeView.setText("收");
				typeView.setBackgroundResource(R.drawable.green_circle);
				moneyView.setText("+" + detail.getOwnerName());
				moneyView
						.setTextColor(context.getResources().getColor(R.color.trade_color_45a140));
			} else if (1 == CommonUtils.getFundFlowType(detail.getDescription())) {
				typeView.setText("支");
				typeView.setBackgroundResource(R.drawable.red_circle);
				// For this exact description the amount is shown without a sign.
				if ("从冻结金额中转出".equals(detail.getDescription())) {
					moneyView.setText(detail.getOwnerName());
				} else {
					moneyView.setText("-" + detail.getOwnerName());
				}
				moneyView
						.setTextColor(context.getResources().getColor(R.color.trade_color_c72222));
			}
			typeInfoView.setText(detail.getImageUrl());
			// Each row layout contains its own tv_title and tv_info, so the lookups are scoped to
			// that row; searching the whole view would return the first row's views every time.
			TextView titleTV = timeLayout.findViewById(R.id.tv_title);
			titleTV.setText(R.string.trade_time);
			TextView infoTV = timeLayout.findViewById(R.id.tv_info);
			infoTV.setText(detail.getTitle());
			titleTV = balanceLayout.findViewById(R.id.tv_title);
			titleTV.setText(R.string.balance_amount);
			infoTV = balanceLayout.findViewById(R.id.tv_info);
			infoTV.setText(detail.getOwnerPhone());
			titleTV = frozenLayout.findViewById(R.id.tv_title);
			titleTV.setText(R.string.frozen);
			infoTV = frozenLayout.findViewById(R.id.tv_info);
			infoTV.setText(detail.getOwnerId());
			String text = context.getResources().getString(R.string.remark);
			Spannable spannableText = new SpannableString(text);
			// Colours the characters at indices length-3 and length-2 transparent (the end index
			// is exclusive), hiding them while they still take space. For example, a 6-character
			// label hides indices 3 and 4. The label must be at least 3 characters long for these
			// bounds.
			spannableText.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(R.color.transparent)),
					text.length() - 3, text.length() - 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			titleTV = remarkLayout.findViewById(R.id.tv_title);
			titleTV.setText(spannableText);
			infoTV = remarkLayout.findViewById(R.id.tv_info);
			infoTV.setText(detail.getLinkUrl());
		}
		dialog = new Dialog(context, R.style.dialogNoBackgroundTheme);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

	}
}
