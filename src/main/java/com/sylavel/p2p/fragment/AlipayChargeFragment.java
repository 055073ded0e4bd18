/*
 * Shows a charge page that fills in the signed-in user's name and account number from UserSession
 * and lets the user copy text, open a prompt dialog and fold a guide image in and out.
 * BaseFragment.onCreateView inflates the layout once and passes it to initViews, which binds the
 * views, registers this fragment as click listener on four views and loads the user data. onClick
 * then branches on the clicked view's id, using the activity field BaseFragment sets in onAttach.
 */
package com.sylavel.p2p.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.fragment.base.BaseFragment;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.widget.WarmPromptDialog;

public class AlipayChargeFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout bottomControl;
    private ImageView bottomGuideIcon;
    private TextView userNameText;
    private TextView bankNameText;
    private TextView bankCountText;
    private ImageView showIcon;
    private ImageView dialogIcon;
    /**
     * Created on the first click of the dialog icon and reused on later clicks, so repeated taps
     * do not build new dialogs.
     */
    private WarmPromptDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_charge_zfb;
    }

    @Override
    public void initViews(View view) {
        dialogIcon = (ImageView) view.findViewById(R.id.iv_dialog);
        bottomGuideIcon = (ImageView) view.findViewById(R.id.iv_bottom_guid);
        bottomControl = (RelativeLayout) view
                .findViewById(R.id.rl_bottom_control);
        bankCountText = (TextView) view.findViewById(R.id.tv_jx_bank_count);
        bankNameText = (TextView) view.findViewById(R.id.tv_jx_bank_name);
        showIcon = (ImageView) view.findViewById(R.id.iv_show);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        bottomControl.setOnClickListener(this);
        dialogIcon.setOnClickListener(this);
        view.findViewById(R.id.bt_copy_count).setOnClickListener(this);
        view.findViewById(R.id.bt_copy_bank).setOnClickListener(this);
        // Runs last so that userNameText and bankCountText are already bound when it writes to
        // them.
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserInfoModel userInfoModel = UserSession.INSTANCE.getUserInfo();
        String userName = userInfoModel.getAccountInfo().getUserName();
        String userCount = userInfoModel.getAccountInfo().getAccountNumber();
        // Concatenating with an empty string shows a null name or number as the text null instead
        // of throwing.
        userNameText.setText("" + userName);
        bankCountText.setText("" + userCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_dialog:
            if (dialog == null) {
                dialog = new WarmPromptDialog(activity);
            }
            dialog.show(0);
            break;
        case R.id.bt_copy_count:
            ClipboardManager cmb = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the account number that loadUserInfo put into bankCountText, as it reads at
            // the moment of the click.
            cmb.setPrimaryClip(ClipData.newPlainText("text", bankCountText
                    .getText().toString()));
            Toast toast = Toast.makeText(activity, getString(R.string.copy_success),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            break;
        case R.id.bt_copy_bank:
            ClipboardManager cmb1 = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // This class never sets bankNameText, so the copied text is whatever that view holds
            // from the layout.
            cmb1.setPrimaryClip(ClipData.newPlainText("text", bankNameText
                    .getText().toString()));
            Toast toast1 = Toast.makeText(activity, getString(R.string.copy_success),
                    Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            break;
        case R.id.rl_bottom_control:
            // The arrow is picked after the toggle, from the new visibility: a guide that was GONE
            // becomes VISIBLE and gets arrow_up, and a second click hides it again and gets
            // arrow_down.
            bottomGuideIcon
                    .setVisibility(bottomGuideIcon.getVisibility() == View.VISIBLE ? View.GONE
                            : View.VISIBLE);
            showIcon.setImageDrawable(activity.getResources()
                    .getDrawable( bottomGuideIcon.getVisibility() == View.VISIBLE ? R.drawable.arrow_up
                            : R.drawable.arrow_down));
        }
    }
}
