/*
 * Shows one of the preset prompts in a shared layout, chosen by an int type the first time show is
 * called; the Dialog and its views are then kept and reused. Button clicks go to a DialogCallback
 * with tag 0 for cancel and 1 for submit. Every dismissal calls the callback's onCancel. setTitle
 * and setContent store text for the types that read it at build time, and they also write straight
 * into the views once those exist.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class TipDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Context context;
    private Dialog dialog;
    /**
     * Optional; while it is null, clicks do nothing, and no button closes the dialog, because
     * onClick only forwards to it.
     */
    private DialogCallback listener;

    /**
     * Both start as empty strings, so types 11, 13, 18 and 19 show blank text unless the matching
     * setter runs before the first show.
     */
    private String title = "";
    private String content = "";

    private TextView titleView;
    private TextView contentView;
    private ImageView lineView;
    private TextView extraContentView;
    private Button cancelButton;
    private Button submitButton;

    public TipDialog(Context context) {
        this.context = context;
    }

    /**
     * The type is used only on the first call. Later calls show the same dialog whatever type they
     * pass, e.g. show(3) then show(4) shows the type 3 prompt again.
     */
    public void show(int type) {
        if (dialog == null) {
            buildDialog(type);
        }
        dialog.show();
    }


    /**
     * Does nothing before the first show, since no Dialog exists yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds once. Types 11, 13, 17, 18 and 19 read the content field here, and type 11 also reads
     * title; later setTitle and setContent calls also update the built views. An unlisted type keeps
     * the layout defaults and can be cancelled by an outside touch.
     */
    private void buildDialog(int type) {
        dialog = new Dialog(context, R.style.dialogNoBackgroundTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.nomal_dialog_layout, null);
        titleView = view.findViewById(R.id.titleTextView);
        lineView = view.findViewById(R.id.lineView);
        contentView = view.findViewById(R.id.contentTextView);
        extraContentView = view.findViewById(R.id.contentTextViews);
        cancelButton = view.findViewById(R.id.btnCancel);
        submitButton = view.findViewById(R.id.btnSubmit);

        // Stays true for every type that does not set it false, so those prompts close on an
        // outside touch. Types 3, 4, 5, 9, 10, 12 and 19 set it false. The back key can still
        // cancel all of these except type 19.
        boolean isCancelable = true;
        switch (type) {
            case 0:
                contentView.setText(R.string.forget_gesture_tip);
                cancelButton.setText(R.string.button_text_cancel);
                submitButton.setText(R.string.button_text_relogin);
                break;
            case 1:// 注销
                contentView.setText(R.string.logout_current_account);
                cancelButton.setText(R.string.button_text_cancel);
                submitButton.setText(R.string.button_text_submit);
                break;
            case 2:// 客服电话
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.call_service);
                lineView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.call_service_phone);
                cancelButton.setText(R.string.button_text_cancel);
                contentView.setGravity(Gravity.CENTER);
                submitButton.setText(R.string.button_text_submit);
                break;
            // Submit is hidden, so only the tag 0 button can reach the callback.
            case 3:
                contentView.setGravity(Gravity.CENTER);
                contentView.setText(R.string.auth_success);
                cancelButton.setText(R.string.return_user_center);
                submitButton.setVisibility(View.GONE);
                isCancelable = false;
                break;
            // Cancel is hidden, so submit with tag 1 is the only button; type 5 does the same.
            case 4:// 充值
                contentView.setGravity(Gravity.CENTER);
                contentView.setText(R.string.charge_success);
                submitButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                submitButton.setText(R.string.return_user_center_text);
                isCancelable = false;
                break;
            case 5:// 提现
                contentView.setGravity(Gravity.CENTER);
                contentView.setText(R.string.with_draw_success);
                submitButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                submitButton.setText(R.string.return_user_center);
                isCancelable = false;
                break;
            case 6:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.invest_reminder);
                lineView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.my_bankcard_binding_dialog_text);
                cancelButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.my_bankcard_binding);
                break;
            // Shows the title but, unlike type 6, leaves the divider line at its layout default.
            case 7:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.invest_reminder);
                contentView.setText(R.string.my_bankcard_dialog_text);
                cancelButton.setText(R.string.button_text_cancel);
                submitButton.setText(R.string.invest_dialog_return);
                break;
            case 8://注册
                titleView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.registe_dialog_title);
                contentView.setText(R.string.registe_dialog_text);
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.registe_dialog_cancel);
                break;
            case 9://投资失败
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.invest_reminder);
                lineView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                submitButton.setText(R.string.invest_dialog_return);
                contentView.setText(R.string.invest_false);
                isCancelable = false;
                break;
            case 10://投资成功
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.invest_reminder);
                lineView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                submitButton.setText(R.string.invest_dialog_return);
                contentView.setText(R.string.invest_success);
                isCancelable = false;
                break;
            // The only type that reads the title field; setTitle must run before the first show
            // for it to appear here.
            case 11:
                titleView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                contentView.setText(content);
                cancelButton.setVisibility(View.GONE);
                submitButton.setText(R.string.registe_dialog_cancel);
                break;
            case 12://充值（投资失败）
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.invest_reminder);
                lineView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.invest_go_to_recharge);
                cancelButton.setText(R.string.button_text_cancel);
                contentView.setText(R.string.invest_false);
                isCancelable = false;
                break;
            // Touches neither title nor line, so both keep their layout defaults and only content
            // text and one button are set.
            case 13:
                contentView.setText(content);
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.my_bankcard_sure);
                break;
            case 14:// 解绑
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.my_bankcard_unbinding_dialog_text);
                lineView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.my_bankcard_unbinding_dialog_text_);
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.my_bankcard_sure);
                break;
            // Explicitly hides title and line rather than relying on the layout.
            case 15:// 转让余额提示对话框
                titleView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                contentView.setText(context.getResources().getString(R.string.direct_transfer_balance_tip));
                cancelButton.setText(R.string.button_text_cancel);
                contentView.setGravity(Gravity.CENTER);
                submitButton.setText(R.string.button_text_submit);
                break;
            case 16:// 创建存管账户对话框
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.jx_no_account);
                lineView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.jx_create_account);
                cancelButton.setText(R.string.button_text_cancel);
                contentView.setGravity(Gravity.CENTER);
                submitButton.setText(R.string.button_text_submit);
                break;
            case 17:// 设置交易密码的对话框
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.title_set_TP);
                lineView.setVisibility(View.VISIBLE);
                // content starts as "", so the fallback string appears only if setContent(null)
                // was called before the first show.
                if (content != null) {
                    contentView.setText(content);
                } else {
                    contentView.setText(R.string.tip_for_safe_to_set_tpwd);
                }
                cancelButton.setVisibility(View.GONE);
                contentView.setGravity(Gravity.CENTER);
                submitButton.setText(R.string.button_go_to_set);
                break;
            case 18:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.warm_prompt);
                lineView.setVisibility(View.VISIBLE);
                contentView.setText(content);
                cancelButton.setText(R.string.button_text_cancel);
                contentView.setGravity(Gravity.CENTER);
                submitButton.setText(R.string.button_text_submit);
                break;
            case 19:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.warm_prompt);
                lineView.setVisibility(View.VISIBLE);
                contentView.setText(content);
                cancelButton.setVisibility(View.GONE);
                contentView.setGravity(Gravity.CENTER);
                submitButton.setText(R.string.registe_dialog_cancel);
                // Back is swallowed and outside touch is off, so type 19 closes only when dismiss
                // is called, for example by the callback through the Dialog it receives.
                dialog.setOnKeyListener(new KeyInterceptor(this));
                isCancelable = false;
                break;
        }
        // onClick casts each tag to Integer, so any view routed to onClick must carry an Integer
        // tag; these two carry 0 and 1.
        cancelButton.setOnClickListener(this);
        cancelButton.setTag(0);
        submitButton.setOnClickListener(this);
        submitButton.setTag(1);

        // Fires on every dismissal, whether from a button handler, the back key or an outside
        // touch. onCancel is therefore not only a cancel signal.
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setContentView(view);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemAction(dialog, view, (Integer) view.getTag());
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }


    /**
     * Returns null until the first show builds the views.
     */
    public TextView getContentView() {
        return contentView;
    }

    /**
     * Before the first show only the field changes. After it, the text view is overwritten,
     * whatever type was built.
     */
    public void setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Like setContent, but only type 11 reads the stored title at build time.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
