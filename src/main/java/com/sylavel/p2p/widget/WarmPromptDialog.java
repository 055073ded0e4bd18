/*
 * Shows a titled list of tip lines chosen by an int type on the first show; later shows reuse the
 * built dialog, whatever type they pass. Tips fill TextViews already present in the content layout
 * through fillLines, and chosen lines are then recoloured. A close icon dismisses the dialog
 * through WarmPromptCloseListener.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserSession;

import java.util.ArrayList;
import java.util.List;

public class WarmPromptDialog {

    private Context context;
    private Dialog dialog;

    public WarmPromptDialog(Context context) {
        this.context = context;
    }

    public void show(int type) {
        if (dialog == null) {
            buildDialog(type);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void buildDialog(int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.warm_prompt_dialog_layout, null);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);

        List<String> list = new ArrayList<String>();
        // Types other than 0 and 1 fill no lines and leave the title at its layout default.
        switch (type) {
            case 0:
                titleTV.setText(R.string.warm_prompt);
                list.add(context.getString(R.string.inter_bank_tip_content_1));
                list.add(context.getString(R.string.inter_bank_tip_content_2));
                list.add(context.getString(R.string.inter_bank_tip_content_3));
                list.add(context.getString(R.string.inter_bank_tip_content_4));
                list.add(context.getString(R.string.inter_bank_tip_content_5));
                list.add(context.getString(R.string.inter_bank_tip_content_6));
                fillLines(contentLayout, list);
                ((TextView) contentLayout.getChildAt(2)).setTextColor(context.getResources().getColor(R.color.color_f78515));
                ((TextView) contentLayout.getChildAt(3)).setTextColor(context.getResources().getColor(R.color.color_f78515));
                break;

            case 1:
                titleTV.setText(R.string.warm_prompt);
                // Each entry is prefixed with its 1-based position. The int addition runs before
                // string concatenation, so an empty list gives "1", not "01", and the next entry
                // gets "2".
                list.add(list.size() + 1 + context.getString(R.string.quick_charge_tip_content_1));
                list.add(list.size() + 1 + context.getString(R.string.quick_charge_tip_content_2));
                list.add(list.size() + 1 + context.getString(R.string.quick_charge_tip_content_3));
                list.add(list.size() + 1 + context.getString(R.string.quick_charge_tip_content_4));
                list.add(list.size() + 1 + context.getString(R.string.quick_charge_tip_content_5));
                String str = context.getString(R.string.quick_charge_tip_content_6);
                List<String> banks = UserSession.INSTANCE.getUserInfo().getBankNames();
                StringBuffer sBuffer = new StringBuffer();
                // Names are joined with "、", e.g. [A, B, C] gives "A、B、C", which replaces {0}.
                // With no banks this line is skipped, and the last tip is numbered 6 instead of 7.
                if (banks != null && banks.size() > 0) {
                    for (int i = 0; i < banks.size(); i++) {
                        sBuffer.append(banks.get(i));
                        if (i < banks.size() - 1) {
                            sBuffer.append("、");
                        }
                    }
                    list.add(list.size() + 1 + str.replace("{0}", sBuffer.toString()));
                }
                list.add(list.size() + 1 + context.getString(R.string.quick_charge_tip_content_7));
                fillLines(contentLayout, list);
                // Child 4 holds list item 3, the tip numbered "4". Characters 3 to 13 of it are
                // coloured, since the end index 14 is exclusive.
                TextView content = (TextView) contentLayout.getChildAt(4);
                SpannableStringBuilder style = new SpannableStringBuilder(content.getText().toString());
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f78515)), 3, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(style);
                break;

        }

        // No outside-touch setting is made here, so the Dialog's default applies.
        dialog = new Dialog(context, R.style.dialogNoBackgroundTheme);
        dialog.setContentView(view);
        closeImageView.setOnClickListener(new WarmPromptCloseListener(this));
    }

    /**
     * The container needs at least list.size()+1 children, each from index 1 on a TextView. Child
     * 0 is never touched, and children past the list keep their layout visibility.
     */
    public void fillLines(LinearLayout container, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            container.getChildAt(i + 1).setVisibility(View.VISIBLE);
            ((TextView) container.getChildAt(i + 1)).setText(list.get(i));
        }
    }
}
