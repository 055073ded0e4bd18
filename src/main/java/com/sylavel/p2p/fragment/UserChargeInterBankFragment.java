/*
 * Screen for charging by bank transfer: shows the user's real name and account number from the
 * session, copies the account-number or bank-name text to the clipboard, opens an explanation
 * dialog, and expands or collapses a bottom guide image. initViews wires the clickable views to
 * onClick and fills the text once; onClick then dispatches by view id.
 */
package com.sylavel.p2p.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.fragment.base.BaseFragment;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.widget.WarmPromptDialog;

public class UserChargeInterBankFragment extends BaseFragment implements OnClickListener {

    private TextView userNameText, bankCountText, bankNameText;
    private ImageView dialogIcon, bottomGuideIcon, showIcon;
    private WarmPromptDialog explainDialog;
    private RelativeLayout bottomControl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_charge_inter_bank;
    }

    @Override
    public void initViews(View v) {

        dialogIcon = (ImageView) v.findViewById(R.id.iv_dialog);

        bottomGuideIcon = (ImageView) v.findViewById(R.id.iv_bottom_guid);
        bottomControl = (RelativeLayout) v.findViewById(R.id.rl_bottom_control);

        bankCountText = (TextView) v.findViewById(R.id.tv_jx_bank_count);//银行卡号
        bankNameText = (TextView) v.findViewById(R.id.tv_jx_bank_name);//银行名
        showIcon = (ImageView) v.findViewById(R.id.iv_show);
        userNameText = (TextView) v.findViewById(R.id.tv_user_name);//姓名

        bottomControl.setOnClickListener(this);
        dialogIcon.setOnClickListener(this);
        v.findViewById(R.id.bt_copy_count).setOnClickListener(this);
        v.findViewById(R.id.bt_copy_bank).setOnClickListener(this);

        // Runs after all views are found, since it writes into the name and account-number views.
        fillUserInfo();


    }

    private void fillUserInfo() {
        // Reads the session without null checks, so user info and its account info must already be
        // loaded when this view is built. Appending an empty string makes a null name or number
        // display as the text null.
        UserInfoModel userInfo = com.sylavel.p2p.model.UserSession.INSTANCE.getUserInfo();
        String realName = userInfo.getAccountInfo().getRealName();//姓名
        String jxBankAccNo = userInfo.getAccountInfo().getJxBankAccNo();//银行卡号
        userNameText.setText(realName + "");
        bankCountText.setText(jxBankAccNo + "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_dialog:
                // Created on first tap and reused afterwards; this screen passes 0 to show, where
                // the quick-charge screen passes 1.
                if (explainDialog == null) {
                    explainDialog = new WarmPromptDialog(activity);
                }
                explainDialog.show(0);
                break;
            case R.id.bt_copy_count:
                ClipboardManager clipboardManager1 = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the view's current text rather than the session value, so it matches what
                // the user sees; the toast is centered on screen.
                clipboardManager1.setPrimaryClip(ClipData.newPlainText("text", bankCountText.getText().toString()));
                Toast toast1 = Toast.makeText(activity, getString(R.string.copy_success), Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();


                break;
            case R.id.bt_copy_bank:
                ClipboardManager clipboardManager2 = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Same copy and centered-toast flow as the account number, using the bank-name
                // view's text.
                clipboardManager2.setPrimaryClip(ClipData.newPlainText("text", bankNameText.getText().toString()));
                Toast toast2 = Toast.makeText(activity, getString(R.string.copy_success), Toast.LENGTH_SHORT);
                toast2.setGravity(Gravity.CENTER, 0, 0);
                toast2.show();
                break;
            case R.id.rl_bottom_control:

                // Flips the guide image between visible and gone; the arrow is picked after the
                // flip, so a now-visible guide shows arrow_up and a hidden one arrow_down.
                bottomGuideIcon.setVisibility(bottomGuideIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                showIcon.setImageDrawable(activity.getResources().getDrawable( bottomGuideIcon.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down));
                break;
            default:
                break;
        }


    }
}
