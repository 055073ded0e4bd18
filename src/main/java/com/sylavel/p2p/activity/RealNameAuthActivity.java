/*
 * Runs a two-step form: the user enters a real name and ID card number, then a bank card number,
 * and the screen submits all three with the session's mobile number through a RealNameTask. Both
 * steps share one layout, and realNameEdit is reused for the bank card number in the second step,
 * so every step switch clears and reconfigures it. currentStatus names the visible step, and
 * statusStack keeps the steps left behind so Back returns to an earlier step. The reply is handled
 * in onMessage, which, depending on op, goes on to transaction-password setup or to the bank card
 * list.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.RealNameTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RealNameAuthActivity extends BasicActivity implements DialogCallback {

    private CheckBox consentBox;
    private ImageView questionIcon;
    private TextView bindingCancelTip;

    private LinearLayout realNameLayout;
    private LinearLayout bankAccountLayout;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private TextView thirdProtocolText;
    private View lineView;
    private Button submitButton;

    /**
     * switchStatus and submitStep act only on "status_realName_auth" and
     * "status_bank_account_open"; any other value leaves the screen as it is.
     */
    private String currentStatus;

    /**
     * needSkip comes from the launching intent. hasAuthInfo is true only when the session held
     * both a real name and an ID number, and it makes fillSavedInfo lock those fields.
     */
    private boolean needSkip, hasAuthInfo;

    private ArrayList<String> statusStack;

    private RealNameTask requestTask;
    private TipDialog questionDialog;
    private boolean questionOpened = false;
    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by a digit or an upper- or lower-case X.
     * matches() must cover the whole input, so spaces or extra characters fail.
     */
    private String idCardPattern = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";

    /**
     * realName and idCard are seeded from the session in readIntentExtras, overwritten when the
     * first step is submitted, and sent with the bank card in the second step.
     */
    String realName, idCard, bankCardNo, op;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_auth);

        // Extras must be read first, because initViews checks needSkip and showCurrentStatus
        // depends on currentStatus.
        readIntentExtras();

        initViews();

        showCurrentStatus();
    }

    /**
     * Saved values are filled in after switchStatus because showRealNameStep clears both fields.
     */
    private void showCurrentStatus() {
        switchStatus(currentStatus);

        if ("status_realName_auth".equals(currentStatus)) {
            fillSavedInfo(realName, idCard);
        }
    }

    /**
     * Missing extras default to the name step and to op "openAccount", so op is never null, which
     * the string switch in submitStep needs. The session's open-account info is used for
     * "openAccount", otherwise its real-name info. Stored values replace the fields only when they
     * are non-empty.
     */
    private void readIntentExtras() {
        needSkip = getIntent().getBooleanExtra("needSkip", false);
        currentStatus = getIntent().getStringExtra("current_status");

        if (currentStatus == null) {
            currentStatus = "status_realName_auth";
        }

        op = getIntent().getStringExtra("op");

        if (CommonUtils.isEmptyString(op)) {
            op = "openAccount";
        }

        UserInfoModel user = UserSession.INSTANCE.getUserInfo();

        String realName = "";
        String idCardNumber = "";

        if (user != null) {
            AccountInfo accountInfo;

            if ("openAccount".equals(op)) {
                accountInfo = user.getOpenAccountInfo();
            } else {
                accountInfo = user.getRealNameInfo();
            }

            if (accountInfo != null) {
                realName = accountInfo.getRealName();
                idCardNumber = accountInfo.getIdCard();
            }
        }

        if (!CommonUtils.isEmptyString(realName)) {
            this.realName = realName;
        }

        if (!CommonUtils.isEmptyString(idCardNumber)) {
            this.idCard = idCardNumber;
        }

        hasAuthInfo = false;

        if (!CommonUtils.isEmptyString(this.realName) && !CommonUtils.isEmptyString(this.idCard)) {
            hasAuthInfo = true;
        }

    }

    private void initViews() {
        setTitleMode(2);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // With needSkip, the title's gesture text becomes a skip control that onClick uses to
        // finish the screen.
        if (needSkip) {
            getRealGestureText().setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.GONE);
            getRealGestureText().setOnClickListener(this);
        } else {
            getRealGestureText().setVisibility(View.GONE);
        }

        realNameEdit = (EditText) findViewById(R.id.et_real_name);
        idCardEdit = (EditText) findViewById(R.id.et_id_card);
        consentBox = (CheckBox) findViewById(R.id.checkbox_consent_protocol);
        thirdProtocolText = (TextView) findViewById(R.id.tv_third_protocol);
        thirdProtocolText.setOnClickListener(this);

        bindingCancelTip = (TextView) findViewById(R.id.tv_binding_cancel_tip);

        realNameLayout = (LinearLayout) findViewById(R.id.ll_realname_auth);
        bankAccountLayout = (LinearLayout) findViewById(R.id.ll_bank_account_open);

        lineView = findViewById(R.id.view_line);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        questionIcon.setOnClickListener(this);

        // The check runs only while the application-wide flag is unset, and the flag is then set
        // so other screens reading it skip the check.
        if (!SylavelApplication.gestureLockChecked) {
            CommonUtils.checkGestureLock(this);
        }

        SylavelApplication.gestureLockChecked = true;
    }

    private void pushStatus(String status) {
        if (statusStack == null) {
            statusStack = new ArrayList<>();
        }

        if (!CommonUtils.isEmptyString(status)) {
            statusStack.add(status);
        }
    }

    /**
     * Restores and shows the most recently pushed step, removes it and returns 1. With nothing
     * pushed it returns -1, and onBackPressed then falls through to normal Back handling.
     */
    private int popStatus() {
        int retPop = -1;
        if (statusStack != null && statusStack.size() >= 1) {
            int stackSize = statusStack.size();
            currentStatus = statusStack.get(stackSize - 1);
            showCurrentStatus();

            statusStack.remove(stackSize - 1);
            retPop = 1;
        }

        return retPop;
    }

    private void switchStatus(String status) {
        if (CommonUtils.isEmptyString(status)) {
            return;
        }

        if ("status_realName_auth".equals(status)) {
            currentStatus = status;
            showRealNameStep();
        } else if ("status_bank_account_open".equals(status)) {
            currentStatus = status;
            showBankStep();
        }
    }

    private void showRealNameStep() {
        setTitleRes(R.string.my_bankcard_open_account);
        lineView.setVisibility(View.VISIBLE);
        idCardEdit.setVisibility(View.VISIBLE);

        Drawable nameDrawable = getResources().getDrawable(R.drawable.real_name_auth_name_selector);
        realNameEdit.requestFocus();
        realNameEdit.setEnabled(true);
        setEditIcon(realNameEdit, nameDrawable);
        realNameEdit.setHint(getString(R.string.hint_real_name));
        realNameEdit.setText("");
        realNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);//可以进行中文输入

        Drawable idCardDrawable = getResources().getDrawable(R.drawable.real_name_auth_idcard_selector);
        setEditIcon(idCardEdit, idCardDrawable);
        idCardEdit.setEnabled(true);
        idCardEdit.setHint(getString(R.string.hint_id_card));
        idCardEdit.setText("");
        idCardEdit.setInputType(InputType.TYPE_CLASS_TEXT);//可以进行中文输入

        realNameLayout.setVisibility(View.VISIBLE);
        bankAccountLayout.setVisibility(View.GONE);
        bindingCancelTip.setVisibility(View.GONE);

    }

    /**
     * setCompoundDrawables draws with the drawable's existing bounds, so the bounds are first set
     * to a 30dp square. Null arguments do nothing.
     */
    private void setEditIcon(EditText editText, Drawable drawable) {
        if (drawable != null && editText != null) {
            drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dimen_size_30dp),
                    (int) getResources().getDimension(R.dimen.dimen_size_30dp));
            editText.setCompoundDrawables(drawable, null, null, null);
            editText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dimen_size_25dp));
        }
    }


    /**
     * Hides the ID field and divider and turns realNameEdit into a numeric card-number input. The
     * title follows op: the open-account title for "openAccount", the binding title otherwise.
     */
    private void showBankStep() {

        if ("openAccount".equals(op)) {
            setTitleRes(R.string.my_bankcard_open_account);
        } else {
            setTitleRes(R.string.my_bankcard_binding_showpro_text);
        }

        lineView.setVisibility(View.GONE);
        idCardEdit.setVisibility(View.GONE);

        Drawable bankCardDrawable = getResources().getDrawable(R.drawable.real_name_auth_bankcard_selector);
        realNameEdit.requestFocus();
        realNameEdit.setEnabled(true);
        setEditIcon(realNameEdit, bankCardDrawable);
        realNameEdit.setHint(getString(R.string.hint_bank_card_bind));
        realNameEdit.setText("");
        realNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字

        realNameLayout.setVisibility(View.GONE);
        bankAccountLayout.setVisibility(View.VISIBLE);
        bindingCancelTip.setVisibility(View.VISIBLE);

        //设置提示内容
        fillBankHints();
    }

    private void fillBankHints() {
        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        List<String> cashBanks = userInfo.getCashBanks();
        StringBuffer allCashBanks = new StringBuffer();

        // Names are joined with "、" between them and none after the last, so ["A","B","C"] gives
        // "A、B、C".
        if (cashBanks != null && cashBanks.size() > 0) {

            for (int i = 0; i < cashBanks.size(); i++) {
                allCashBanks.append(cashBanks.get(i));

                //排除最后一个
                if (i < cashBanks.size() - 1) {
                    allCashBanks.append("、");
                }
            }
        }

        String strAllCashBank = allCashBanks.toString();
        String[] bankHints = getResources().getStringArray(R.array.my_bankcard_hint_list);
        StringBuffer sbHint = new StringBuffer();

        for (int i = 0; i < bankHints.length; i++) {
            String tempHint = bankHints[i];
            String realHint = tempHint;

            // When there is no bank list, a hint containing "{0}" is dropped entirely instead of
            // being shown with the placeholder.
            if (tempHint.contains("{0}")) {

                if (strAllCashBank == null || strAllCashBank.length() <= 0) {
                    continue;
                }

                realHint = tempHint.replace("{0}", strAllCashBank);

                bankHints[i] = realHint;
            }

            sbHint.append(bankHints[i]).append("\n\n");
        }

        //显示富文本
        String bankText = sbHint.toString();

        // Characters 0 to 7 turn orange and 9 to the end turn gray, while character 8 keeps the
        // default color. These fixed offsets need the text to be at least 9 characters long.
        SpannableStringBuilder builder = new SpannableStringBuilder(bankText);

        //设置部分内容为橙色
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_f84e1a)),
                0,
                8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分内容为灰色
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_999999)),
                9,
                bankText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bindingCancelTip.setText(builder);

    }

    /**
     * Fills the fields only when both values are present. If the session already held both values,
     * the fields also get check-mark icons and are disabled so the stored identity stays as it is.
     */
    private void fillSavedInfo(String savedRealName, String savedIdCard) {
        if (CommonUtils.isEmptyString(savedRealName) || CommonUtils.isEmptyString(savedIdCard)) {
            return;
        }

        realNameEdit.setText(savedRealName);
        idCardEdit.setText(savedIdCard);

        if (hasAuthInfo) {

            setEditIcon(realNameEdit, getResources().getDrawable(R.drawable.real_name_checked));
            setEditIcon(idCardEdit, getResources().getDrawable(R.drawable.card_checked));

            realNameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit: {
                submitStep(currentStatus);
                break;
            }

            // The question dialog is created once and reused. questionOpened tells onItemAction
            // that this dialog is the open one.
            case R.id.iv_question: {
                if (questionDialog == null) {
                    questionDialog = new TipDialog(this);
                    questionDialog.setListener(this);
                }

                questionDialog.show(8);
                questionOpened = true;
                break;
            }

            case R.id.tv_third_protocol: {
                String serviceProtocolUrl = AppConfig.webBaseUrl + "/h5/introduction/openAccountAgreement";
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(RealNameAuthActivity.this, WebViewActivity.class);
                serviceIntent.putExtra("titleName", getResources().getString(R.string.my_bankcard_third_protocol));
                serviceIntent.putExtra("webUrl", serviceProtocolUrl);
                serviceIntent.putExtra("flag", true);
                startActivity(serviceIntent);
                break;
            }

        }

        // The gesture text is matched by reference outside the switch; it only reacts once
        // needSkip has given it this listener.
        if (getRealGestureText() == v) {
            finish();
        }

    }

    /**
     * On the name step, a non-empty name and an ID matching idCardPattern are stored, and the name
     * step is pushed before moving on so Back can return to it. On the bank step, the card number
     * must be non-empty and at least 10 characters long, and the consent box must be checked.
     */
    private void submitStep(String status) {
        String realName, idCardNumber, bankCardNumber;

        if ("status_realName_auth".equals(status)) {
            if (CommonUtils.isEmptyString(realNameEdit.getText().toString())) {
                Toast.makeText(this, R.string.tip_real_name, Toast.LENGTH_SHORT).show();
            } else if (!idCardEdit.getText().toString().matches(idCardPattern)) {
                //显示错误信息
                Toast.makeText(this, R.string.tip_id_card_num, Toast.LENGTH_SHORT).show();
            } else {
                realName = realNameEdit.getText().toString();
                idCardNumber = idCardEdit.getText().toString();

                this.realName = realName;
                this.idCard = idCardNumber;

                pushStatus(status);
                switchStatus("status_bank_account_open");
            }

        } else if ("status_bank_account_open".equals(status)) {
            if (CommonUtils.isEmptyString(realNameEdit.getText().toString())) {
                Toast.makeText(this, R.string.hint_bank_card, Toast.LENGTH_SHORT).show();
            } else if (realNameEdit.getText().toString().length() < 10) {
                Toast.makeText(this, R.string.tip_real_name_length, Toast.LENGTH_SHORT).show();
            } else if (!consentBox.isChecked()) {
                Toast.makeText(this, R.string.verify_agree_service_terms_first, Toast.LENGTH_SHORT).show();
            } else {
                bankCardNumber = realNameEdit.getText().toString();
                this.bankCardNo = bankCardNumber;
                String mobile = UserSession.INSTANCE.getUserInfo().getMobile();

                // "bind" maps to "checkBindBank" and "openAccount" to
                // "verifyBankBeforeOpenAccount"; any other op is sent unchanged.
                String bankAuthOp = op;

                switch (op) {
                    case "bind": {
                        bankAuthOp = "checkBindBank";
                        break;
                    }

                    case "openAccount": {
                        bankAuthOp = "verifyBankBeforeOpenAccount";
                        break;
                    }
                }

                // The name and ID come from the first step, or from the session values seeded in
                // readIntentExtras when the screen opened directly on the bank step.
                submitBankAuth(bankAuthOp, this.realName, idCard, bankCardNumber, mobile);
            }

        }
    }

    /**
     * Shows a progress dialog and cancels an earlier request that is still running, so only one is
     * in flight. It then runs a new RealNameTask with the activity's handler.
     */
    final void submitBankAuth(String op, String realname, String idCard, String cardNo, String mobile) {
        showProgressDialog(this, null, getString(R.string.tip_please_wait), true);

        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.cancel(true);
            requestTask = null;
        }

        requestTask = new RealNameTask(handler);

        HashMap<String, String> params = new HashMap<>();
        params.put("op", op);
        params.put("realname", realname);
        params.put("idCard", idCard);
        params.put("cardNo", cardNo);
        params.put("mobile", mobile);

        requestTask.execute(params);

        CommonUtils.logStatisticEvent(this, R.string.realname_auth);
    }

    /**
     * The progress dialog is dismissed for every message. Only code 4010 is handled. "SUCCESS"
     * broadcasts a user-center refresh, sets RESULT_OK with the reply bundle, and then goes to
     * password setup for "openAccount" or to the bank card list otherwise.
     * "bind_bank_not_support_quick_recharge" shows a tip dialog, and any other code just toasts
     * resultMsg.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        Bundle data = msg.getData();
        this.dismissProgressDialog();

        if (data != null) {
            switch (msg.what) {
                case 4010: {
                    String resultCode = data.getString("resultCode");
                    String resultMessage = data.getString("resultMsg");

                    if ("SUCCESS".equals(resultCode)) {
                        Intent bankIntent = new Intent();
                        // The whole reply bundle travels as "bankCardData", both in the activity
                        // result and to UserBankCardActivity.
                        bankIntent.putExtra("bankCardData", data);
                        sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
                        setResult(RESULT_OK, bankIntent);

                        Toast.makeText(this, resultMessage, Toast.LENGTH_SHORT).show();
                        if ("openAccount".equals(op)) {
                            openTransactionPassword();
                        } else {
                            bankIntent.setClass(this, UserBankCardActivity.class);
                            startActivity(bankIntent);
                            finish();
                        }
                    } else if ("bind_bank_not_support_quick_recharge".equals(resultCode)) {
                        showQuickRechargeTip(resultMessage);
                    } else {
                        Toast.makeText(this, resultMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }
        }
    }

    /**
     * Request code 1 lets onActivityResult move on to the bank card list afterwards.
     */
    private void openTransactionPassword() {
        //跳转至交易密码设置页
        Intent secondIntent = new Intent(this, UserTransactionPwdActivity.class);
        secondIntent.putExtra("skip_verify", false);
        startActivityForResult(secondIntent, 1);
    }

    /**
     * The dialog is created once, but its listener is replaced with a new
     * RealNameAuthDialogListener on every call.
     */
    private void showQuickRechargeTip(String tip) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }

        tipDialog.setContent(tip);
        tipDialog.setListener(new RealNameAuthDialogListener(this));
        tipDialog.show(18);
    }

    TipDialog tipDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever result password setup returns, the bank card list opens and this screen closes.
        if (1 == requestCode) {
            startActivity(new Intent(RealNameAuthActivity.this, UserBankCardActivity.class));
            finish();
        }
    }

    /**
     * While questionOpened is set, this only closes the question dialog and clears the flag.
     * Otherwise it broadcasts a user-center refresh, closes the question dialog and finishes.
     */
    @Override
    public void onItemAction(Dialog dialog, View view, int action) {
        if (questionOpened) {
            questionDialog.dismiss();
            questionOpened = false;
        } else {
            sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
            questionDialog.dismiss();
            finish();
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Both async error hooks dismiss the progress dialog before showing a toast: an I/O message
     * here, a timeout message in onAsyncFailure.
     */
    @Override
    protected void onAsyncIoError(int action) {
        super.onAsyncIoError(action);

        this.dismissProgressDialog();

        Toast.makeText(this, R.string.tip_connect_io_exception,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAsyncFailure(int action) {
        super.onAsyncFailure(action);
        this.dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_out_of_time,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the stacked form step while there is one, and closes the screen only
        // when popStatus returns -1.
        if (1 != popStatus()) {
            super.onBackPressed();
        }
    }
}
