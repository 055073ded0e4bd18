/*
 * Second redemption step: it shows the chosen amount and the phone the SMS code went to, then
 * submits amount, code and projectId through RedeemTask. The code was already requested by the
 * previous screen, so the send button starts disabled and a countdown is posted on
 * countdownHandler. The reply arrives in onMessage as 2014 and is shown in a TipDialog, and
 * resultTag records the outcome. When that dialog is acted on, onItemAction either returns
 * RESULT_OK and finishes, or stays open for another try.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.RedeemTask;
import com.sylavel.p2p.task.SmsCodeRequestTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.util.HashMap;

/**
 * 用户-赎回-确认
 * 
 */
public class UserRedemptionConfirmActivity extends BasicActivity implements DialogCallback {
    private TextView balanceText, // 可用余额
            phoneTipText; // 验证码
    private TipDialog resultDialog;
    private EditText codeInput;
    Button sendCodeButton;
    private RedeemTask redeemTask;
    private Button submitButton;
    private String redeemMoney;
    private String projectId;
    /**
     * Written in onMessage before the dialog is shown and read in onItemAction; it stays empty
     * until the first redeem reply.
     */
    private String resultTag = "";

    private SmsCodeRequestTask sendCodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_redemption_confiram_activity);
        setTitleMode(2);
        setTitleRes(R.string.redemption_title);
        initViews();
    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.tv_user_redemption_can_balance);
        phoneTipText = (TextView) findViewById(R.id.tv_user_redemption_phone_tip);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        submitButton = (Button) findViewById(R.id.btn_user_redemption_submit);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        redeemMoney = getIntent().getStringExtra(
                "redeemMoney");
        projectId = getIntent().getStringExtra(
                "projectId");

        // Both extras come from UserRedemptionActivity. A missing amount leaves the layout's
        // default text.
        if (redeemMoney != null) {
            balanceText.setText(redeemMoney);
        }

        UserInfoModel uim = UserSession.INSTANCE.getUserInfo();
        if (uim != null) {
            String phone = uim.getPhone();
            if (!CommonUtils.isEmptyString(phone)) {
                String phoneInfo = String.format(
                        getResources().getString(
                                R.string.redemption_code_tip),
                        phone);
                phoneTipText.setText(phoneInfo);
            }
        }
        // No code is requested here because the previous screen already sent one; the send button
        // is disabled alongside the countdown.
        startCountdown();
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.acquire_uncode_select);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_user_redemption_submit:// 提交
            if (!CommonUtils.isEmptyString(this.codeInput.getText()
                    .toString())) {
                this.submitRedemption();
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.verify_verify_code_not_null),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        // Resending starts a new SMS request, restarts the countdown and disables the button
        // again, which keeps repeated taps from stacking countdowns.
        case R.id.btn_send_code:
            this.requestVerifyCode();
            this.startCountdown();
            sendCodeButton.setEnabled(false);
            sendCodeButton
                    .setBackgroundResource(R.drawable.acquire_uncode_select);
            break;
        default:
            break;
        }
    }

    /**
     * 确认赎回
     */
    private void submitRedemption() {
        this.showProgressDialog(this, "", getResources().getString(
                R.string.pull_to_refresh_refreshing_label), true);
        this.redeemTask = new RedeemTask(handler);
        HashMap taskParams = new HashMap();
        // The amount is sent as the string typed on the previous screen, already capped to two
        // decimals and the limit there.
        taskParams.put("redeemMoney", redeemMoney);
        taskParams.put("verifyCode", this.codeInput.getText()
                .toString());
        taskParams.put("projectId", this.projectId);
        this.redeemTask.execute(new HashMap[]{taskParams});
    }

    private void requestVerifyCode() {
        UserInfoModel uim = UserSession.INSTANCE.getUserInfo();
        if (null != uim) {
            // An unfinished earlier code request is cancelled so that only the latest one reports
            // back.
            if (null != this.sendCodeTask
                    && this.sendCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.sendCodeTask.cancel(true);
                this.sendCodeTask = null;
            }
            this.sendCodeTask = new SmsCodeRequestTask(handler);
            HashMap taskParams = new HashMap();
            taskParams.put("phone", uim.getPhone());
            taskParams.put("op", "redeem");
            this.sendCodeTask.execute(new HashMap[]{taskParams});
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Bundle bundle = msg.getData();
        if (bundle != null) {
            switch (msg.what) {
            // The bundle carries resultCode and resultMsg. SUCCESS builds a fixed confirmation
            // text with the amount, and any other code shows the server's message as the failure
            // text.
            case 2014: {
                dismissProgressDialog();
                String code = bundle.getString("resultCode");
                String message = bundle.getString("resultMsg");
                String title;
                String content;
                if ("SUCCESS".equals(code)) {
                    title = getResources().getString(R.string.redemption_success);
                    content = "赎回" + redeemMoney + "元至示例理财账号，已申请成功";
                    resultTag = "RedemptionSuccess";
                } else {
                    title = getResources().getString(R.string.redemption_fail);
                    content = message;
                    resultTag = "RedemptionFail";
                }
                // Created once with this as the listener, and reused with a new title and content
                // for each reply.
                if (resultDialog == null) {
                    resultDialog = new TipDialog(this);
                    resultDialog.setListener(this);
                }
                resultDialog.setTitle(title);
                resultDialog.setContent(content);
                resultDialog.show(11);
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Starting value of the resend countdown in seconds. It is package-visible, like
     * countdownHandler, rather than private.
     */
    int countdownSeconds = 60;

    private void startCountdown() {
        // Each call posts a fresh UserRedemptionConfirmCountdown to run one second later on
        // countdownHandler.
        countdownHandler.postDelayed(new UserRedemptionConfirmCountdown(this),
                1000);
    }

    /**
     * A field initializer runs before onCreate, so the handler already exists when initViews calls
     * startCountdown.
     */
    Handler countdownHandler = new UserRedemptionConfirmHandler(this);

    @Override
    protected void onAsyncIoError(int what) {
        super.onAsyncIoError(what);
        this.dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_io_exception,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAsyncFailure(int what) {
        super.onAsyncFailure(what);
        this.dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_out_of_time,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemAction(Dialog dialog, View view, int option) {
        // Any option closes the dialog. After a success, RESULT_OK is returned so
        // UserRedemptionActivity finishes too; after a failure the screen stays open for another
        // code or retry.
        this.resultDialog.dismiss();
        if ("RedemptionSuccess".equals(resultTag)) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        } else if ("RedemptionFail".equals(resultTag)) {
        }
    }

    @Override
    public void onCancel() {
    }
}
