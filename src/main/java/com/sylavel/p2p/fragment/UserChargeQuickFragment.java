/*
 * Quick-charge screen: shows the balance and a masked bank card number, validates the typed
 * amount, and sends a payment request through PaymentTask, whose reply arrives through the handler
 * in onMessage. A successful reply opens the returned HTML in a web view; when that view returns
 * OK a success dialog appears, and confirming it broadcasts a user-center refresh and finishes the
 * activity. A missing bank card routes to real-name auth first, and its OK result resubmits the
 * charge. Both TipDialogs report to onItemAction, and the WHAT field tells which one fired.
 */
package com.sylavel.p2p.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.activity.BasicFragmentActivity;
import com.sylavel.p2p.activity.RealNameAuthActivity;
import com.sylavel.p2p.activity.UserChargeActivity;
import com.sylavel.p2p.activity.WebViewActivity;
import com.sylavel.p2p.fragment.base.BaseFragment;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.PaymentTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;
import com.sylavel.p2p.widget.WarmPromptDialog;

import java.util.HashMap;
import java.util.List;

public class UserChargeQuickFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener, DialogCallback {

    private TextView balanceText;
    private TextView chargeTipText, quickQuotaText;
    private Button submitButton;
    private EditText amountEdit;

    TextView cardNumberText;
    private LinearLayout warmPromptLayout;
    private WarmPromptDialog explainDialog;
    private TipDialog successDialog, passwordDialog;
    private PaymentTask chargeTask;
    private String unsupportedBank;
    private List<String> unsupportedBanks;
    /**
     * Set to 0 only while the trade-password dialog is up; -1 otherwise, which onItemAction reads
     * as the success dialog.
     */
    private int WHAT = -1;

    /**
     * Makes part of the charge tip look like a link in the login text color, with no underline,
     * and dials the service phone when tapped, then logs a statistics event.
     */
    class PhoneSpan extends ClickableSpan {
        private Context context;

        public PhoneSpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.login_regist_text_color));
            ds.setUnderlineText(false);// 去掉下划线
        }

        @Override
        public void onClick(View widget) {

            // ACTION_CALL needs the CALL_PHONE permission to place the call.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_phone)));// 直接拨打电话
            startActivity(intent);
            CommonUtils.logStatisticEvent(activity, R.string.more_phone);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_charge_quick;
    }


    @Override
    public void initViews(View v) {
        findViews(v);
        // The application-wide flag makes the gesture-lock check run only on the first initViews
        // after it is cleared; it is set true right after, whether the check ran or not.
        if (!SylavelApplication.gestureLockChecked) {
            CommonUtils.checkGestureLock(activity);
        }
        SylavelApplication.gestureLockChecked = true;
    }

    private void findViews(View v) {

        balanceText = (TextView) v.findViewById(R.id.tv_user_charge_balance);
        amountEdit = (EditText) v.findViewById(R.id.et_user_charge_input);
        submitButton = (Button) v.findViewById(R.id.btn_user_charge_submit);

        quickQuotaText = (TextView) v.findViewById(R.id.tv_quick_quota);//点击查看限额

        chargeTipText = (TextView) v.findViewById(R.id.tv_charge_tip);//咨询客服

        cardNumberText = (TextView) v.findViewById(R.id.tv_card_number);
        warmPromptLayout = (LinearLayout) v.findViewById(R.id.ll_warm_prompt);
        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null) {
            AccountInfo account = userInfo.getAccountInfo();
            if (account != null) {
                balanceText.setText(account.getBalance());
                String bankNo = account.getBankCardNo();
                if (!CommonUtils.isEmptyString(bankNo)) {
                    // show the first group (and the last one when the length is a multiple of 4), mask the rest
                    StringBuffer sb = new StringBuffer();
                    // Blocks are whole groups of four digits; the loop shows block 0 and, only
                    // when no digits are left over, the last block, then the tail is appended as
                    // is. For 1234567890123456789 (19 digits) that gives 1234 **** **** **** 789;
                    // with 16 digits the last block shows and the tail is empty, leaving a
                    // trailing space. Under four digits nothing is masked.
                    int length = bankNo.length() / 4;
                    boolean isEven = bankNo.length() % 4 == 0 ? true : false;
                    for (int i = 0; i < length; i++) {
                        if (i == 0 || (isEven && i == length - 1)) {
                            sb.append(bankNo.subSequence(i * 4, (i + 1) * 4)).append(" ");
                        } else {
                            sb.append("**** ");
                        }
                    }
                    sb.append(bankNo.subSequence(length * 4, bankNo.length()));
                    cardNumberText.setText(sb.toString());
                }
            }
        }
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.charge_tip));
        // The link runs from character 19 to just before the last character, so charge_tip must be
        // at least 20 characters long or setSpan throws; LinkMovementMethod is what lets the span
        // receive taps.
        spannableString.setSpan(new PhoneSpan(activity), 19, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chargeTipText.setText(spannableString);
        chargeTipText.setMovementMethod(LinkMovementMethod.getInstance());

        submitButton.setOnClickListener(this);
        amountEdit.setOnFocusChangeListener(this);
        quickQuotaText.setOnClickListener(this);
        warmPromptLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_quick_quota://快捷充值，点击额度
                // Opens the bank-limit page in WebViewActivity by URL with flag true; the payment
                // result instead passes htmlData and flag false.
                String url = AppConfig.BASE_URL + "/h5/introduction/jixin-banks";
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("titleName", getResources().getString(R.string.balance_quota));
                intent.putExtra("webUrl", url);
                intent.putExtra("flag", true);
                startActivity(intent);
                break;
            case R.id.btn_user_charge_submit:

                String money = amountEdit.getText().toString();
                // Checks run in order: empty or unparsable text, then below 1 (e.g. 0.5 shows the
                // minimum-amount tip), then the unsupported-bank list, then the bound card.
                if (CommonUtils.isEmptyString(money) || !isValidAmount(money)) {
                    Toast.makeText(activity, R.string.input_charge_amount, Toast.LENGTH_SHORT).show();

                } else if (Double.parseDouble(money) < 1) {
                    Toast.makeText(activity, R.string.tip_min_charge_money, Toast.LENGTH_SHORT).show();
                } else {
                    unsupportedBank = UserSession.INSTANCE.getUserInfo().getBankName();
                    unsupportedBanks = UserSession.INSTANCE.getUserInfo().getUnsupportedBanks();
                    // Blocks the charge when the user's bank name is in the session's unsupported
                    // list; the {0} placeholder in the hint is replaced by that name, and the hint
                    // appears only if the host is a UserChargeActivity.
                    if (unsupportedBanks != null && unsupportedBank != null && unsupportedBanks.contains(unsupportedBank)) {
                        String hint = getResources().getString(R.string.quick_charge_unsupport_hint);
                        hint = hint.replace("{0}", unsupportedBank);
                        if (activity instanceof UserChargeActivity) {
                            ((UserChargeActivity) activity).showHint(hint);
                        }
                    } else {
                        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
                        if (userInfo != null) {
                            AccountInfo account = userInfo.getAccountInfo();
                            if (account != null) {
                                // No bank card yet: opens real-name auth in bind mode with the
                                // user's name and ID; request code 5 makes onActivityResult submit
                                // the charge once it returns OK.
                                if (CommonUtils.isEmptyString(account.getBankCardNo())) {
                                    Intent intent1 = new Intent(activity, RealNameAuthActivity.class);
                                    intent1.putExtra("current_status", "status_bank_account_open");
                                    intent1.putExtra("op", "bind");
                                    intent1.putExtra("realname", account.getRealName());
                                    intent1.putExtra("idCard", account.getIdCard());
                                    startActivityForResult(intent1, 5);
                                } else {
                                    submitCharge();
                                }
                            } else {
                                // Without account info the auth screen opens plainly and no result
                                // is awaited, so the charge is not resubmitted afterwards.
                                Intent intent1 = new Intent(activity, RealNameAuthActivity.class);
                                startActivity(intent1);
                            }
                        }
                    }
                }

                break;
            case R.id.ll_warm_prompt:
                if (explainDialog == null) {
                    explainDialog = new WarmPromptDialog(activity);
                }
                explainDialog.show(1);
                break;

        }
    }

    private void submitCharge() {
        ((BasicFragmentActivity) activity).showProgressDialog(activity, "", getResources().getString(R.string.tip_please_wait), true);
        hideKeyboard();
        chargeTask = new PaymentTask(handler);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", UserSession.INSTANCE.getUserInfo().getUserId());
        // The amount is sent as the typed text, not the parsed number; fee and platType are fixed
        // strings.
        params.put("actualMoney", amountEdit.getText().toString());
        params.put("fee", "0");
        params.put("platType", "1");
        chargeTask.execute(params);
        CommonUtils.logStatisticEvent(activity, R.string.charge_submit);
        // Disabled to stop repeat submits while the task runs; onMessage and onCancel re-enable
        // it.
        submitButton.setEnabled(false);
    }


    /**
     * Handler消息传递
     *
     * @param msg 消息
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Bundle data = msg.getData();
        // Re-enabled for any message, before the data and what checks, so an unexpected message
        // still unlocks the button.
        submitButton.setEnabled(true);
        if (data != null) {
            switch (msg.what) {

                // Only what 2010 is handled; its resultCode picks between opening the returned
                // HTML, prompting for a trade password, or showing resultMsg.
                case 2010:
                    ((BasicFragmentActivity) activity).dismissProgressDialog();
                    String code = data.getString("resultCode");
                    String message = data.getString("resultMsg");
                    if ("SUCCESS".equals(code)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, WebViewActivity.class);
                        intent.putExtra("titleName", getResources().getString(R.string.user_charge));
                        intent.putExtra("htmlData", data.getString("result"));
                        intent.putExtra("platType", "1");
                        intent.putExtra("flag", false);
                        // Request code 1: an OK result from the web view opens the success dialog.
                        startActivityForResult(intent, 1);
                    } else if ("NO_TRADE_PWD".equals(code)) {
                        // Marks the password dialog as the one onItemAction must close.
                        WHAT = 0;
                        if (passwordDialog == null) {
                            passwordDialog = new TipDialog(activity);
                            passwordDialog.setListener(this);
                        }
                        passwordDialog.setContent(message);
                        passwordDialog.show(17);

                    } else {

                        Toast.makeText(activity, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 跳转到银行界面出现的返回选择
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results act; cancelled returns leave the screen as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (1 == requestCode) {
                if (successDialog == null) {
                    successDialog = new TipDialog(activity);
                    successDialog.setListener(this);
                }
                successDialog.show(4);
            } else if (5 == requestCode) {
                // Codes 5 and 6 resubmit using the amount still in the input.
                submitCharge();
            } else if (6 == requestCode) {
                submitCharge();
            }
        }
    }

    @Override
    public void onItemAction(Dialog dialog, View view, int action) {
        // WHAT 0 means the password dialog fired: reset the flag and just close it. Otherwise the
        // success dialog fired: refresh the user center by broadcast, return OK to the caller and
        // finish.
        if (WHAT == 0) {
            WHAT = -1;
            passwordDialog.dismiss();
        } else {
            activity.sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
            successDialog.dismiss();
            activity.setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        submitButton.setEnabled(true);
        if (chargeTask != null) {
            chargeTask.cancel(true);
            chargeTask = null;
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * True when Double.parseDouble accepts the text, e.g. 12.5 passes and 12a fails; parseDouble
     * also trims surrounding whitespace.
     */
    private boolean isValidAmount(String money) {
        try {
            Double.parseDouble(money);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only if the window's input mode is not exactly state-hidden and some
        // view has focus, using that view's window token.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
