/*
 * Collects a redemption amount for one project, capped by the limit passed in the launching
 * intent, then asks for an SMS code and hands over to UserRedemptionConfirmActivity.
 * loadIntentData reads userRedeemLimit, redeemLimitMoney and projectId, and afterTextChanged
 * rewrites the amount after every edit. Submitting starts an SmsCodeRequestTask whose reply
 * arrives in onMessage as message 2002. A SUCCESS reply opens the confirm screen as request 1, and
 * its RESULT_OK is passed up while this screen finishes.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.SmsCodeRequestTask;
import com.sylavel.p2p.util.CommonUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 用户-赎回
 * 
 */
public class UserRedemptionActivity extends BasicActivity implements TextWatcher {
    private String projectId;
    private Button submitButton;
    private TextView quotaText;
    private EditText amountInput;
    private TextView balanceText, // 可用余额
            canBalanceText; // 可投余额
    /**
     * Upper bound for the typed amount. It is 0 when the extra is missing, and new BigDecimal
     * throws NumberFormatException if the extra is not a number.
     */
    private BigDecimal redeemLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_redemption_activity);
        setTitleMode(2);
        setTitleRes(R.string.redemption_title);
        initViews();
        loadIntentData();
    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.tv_user_redemption_balance);
        canBalanceText = (TextView) findViewById(R.id.tv_user_redemption_can_balance);
        submitButton = (Button) findViewById(R.id.btn_user_redemption_submit);
        amountInput = (EditText) findViewById(R.id.et_user_redemption_input);
        quotaText = (TextView) findViewById(R.id.tv_user_quota);
        submitButton.setOnClickListener(this);
        amountInput.addTextChangedListener(this);
        quotaText.setOnClickListener(this);
    }

    private void loadIntentData() {
        // 可赎回余额
        String canBalance = getIntent().getStringExtra("userRedeemLimit");
        if (!CommonUtils.isEmptyString(canBalance)) {
            redeemLimit = new BigDecimal(canBalance);
        } else {
            redeemLimit = new BigDecimal(0);
        }
        // Shows the raw extra, so a missing value leaves the view blank while redeemLimit falls
        // back to 0.
        canBalanceText.setText(canBalance);

        String balance = getIntent().getStringExtra("redeemLimitMoney");
        if (!CommonUtils.isEmptyString(balance)) {
            balanceText.setText(balance);
        } else {
            balanceText.setText("0.00");
        }
        projectId = getIntent().getStringExtra("projectId");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only emptiness is checked here; the limit and the two-decimal rule are already applied
        // to the field by afterTextChanged.
        if (v == submitButton) {
            if (!CommonUtils.isEmptyString(this.amountInput.getText()
                    .toString())) {
                this.submitRedemption();
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.redemption_not_null),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == quotaText) {
            // 限额规则
            StringBuilder webUrlBuilder = new StringBuilder();
            // The limit-rule page is built from H5_BASE_URL plus a fixed path and opened in
            // WebViewActivity with its title.
            webUrlBuilder.append(AppConfig.H5_BASE_URL);
            webUrlBuilder.append("/h5/introduction/rule");
            Intent i = new Intent();
            i.setClass(this, WebViewActivity.class);
            i.putExtra("titleName", getResources()
                    .getString(R.string.redemption_limit));
            i.putExtra("webUrl", webUrlBuilder.toString());
            i.putExtra("flag", true);
            startActivity(i);
        }
    }

    /**
     * Kept so that a repeated submit cancels an unfinished request before starting a new one.
     */
    private SmsCodeRequestTask redemptionTask;

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Bundle bundle = msg.getData();
        if (bundle != null) {
            switch (msg.what) {
            // The bundle's resultCode decides the outcome. Only SUCCESS moves on, carrying the
            // amount as currently typed; any other code just closes the progress dialog without a
            // message.
            case 2002: {
                dismissProgressDialog();
                String code = bundle.getString("resultCode");
                if ("SUCCESS".equals(code)) {
                    Intent i = new Intent();
                    i.setClass(this, UserRedemptionConfirmActivity.class);
                    i.putExtra("projectId", projectId);
                    i.putExtra("redeemMoney", this.amountInput.getText().toString());

                    // Request code 1 is matched in onActivityResult to close this screen once the
                    // redemption is confirmed.
                    startActivityForResult(i, 1);
                }
                break;
            }
            default:
                break;
            }
        }
    }

    private void submitRedemption() {
        UserInfoModel uim = UserSession.INSTANCE.getUserInfo();
        // With no session user nothing happens, not even the progress dialog.
        if (uim != null) {
            showProgressDialog(this, "", getResources().getString(R.string.tip_please_wait), true);
            if (redemptionTask != null && redemptionTask.getStatus() != AsyncTask.Status.FINISHED) {
                redemptionTask.cancel(true);
                redemptionTask = null;
            }
            redemptionTask = new SmsCodeRequestTask(handler);
            HashMap taskParams = new HashMap();
            taskParams.put("phone", uim.getPhone());
            taskParams.put("op", "redeem");
            redemptionTask.execute(new HashMap[]{taskParams});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every setText below fires this method again with the rewritten text. That new text
        // already passes both checks, so the recursion stops after one extra pass.
        String str = s.toString();
        boolean isOverflow = false;
        if (!CommonUtils.isEmptyString(str)) {
            // 当前文本中是否含有小数点?
            int dotPosition = str.indexOf(".");
            // A leading dot gets a zero in front, for example ".5" becomes "0.5", and the cursor
            // goes to index 2, between the dot and the 5.
            if (0 == dotPosition) {
                String newText = "0" + str;
                this.amountInput.setText(newText);
                this.amountInput.setSelection(2);
            } else {
                // 小数点前后的数字是否超出限定长度?
                if (-1 != dotPosition) {
                    int textLength = str.length();
                    // Digits after the dot are cut to two: "12.345" has 3 decimals, becomes
                    // "12.34" and is marked for writing back.
                    if (textLength - dotPosition - 1 > 2) { // 不能超出2位
                        isOverflow = true;
                        str = str.substring(0, dotPosition + 3);
                    } else {
                        // 输入最后一个字符为小数点，即:dotPosition也是不能正常输入的。直接抹去该字符
                        if (textLength - 1 == dotPosition) {
                            // A trailing dot is dropped only for the comparison below. The field
                            // keeps "12." because isOverflow stays false, so the user can go on
                            // typing decimals.
                            str = str.substring(0, dotPosition);
                        }
                    }
                }

                // isOverLimit parses the text with BigDecimal, so the field has to hold a plain
                // decimal number or this throws NumberFormatException.
                if (isOverLimit(str)) { // 大于可赎回金额
                    // Clamping happens only when the limit is at least 2. With a limit of 100.456
                    // and input "200", the field becomes "100.45", rounded down and with the
                    // cursor at the end. With a limit of 1.5, an over-limit value is left as typed
                    // apart from decimal truncation.
                    if (this.redeemLimit.compareTo(new BigDecimal(2)) >= 0) {
                        this.amountInput.setText(this.redeemLimit.setScale(2, BigDecimal.ROUND_DOWN).toString());
                        this.amountInput.setSelection(this.amountInput.getText().toString().length());
                    } else {
                        if (isOverflow) {
                            this.amountInput.setText(str);
                            this.amountInput.setSelection(str.length());
                        }
                    }
                } else {
                    if (isOverflow) {
                        this.amountInput.setText(str);
                        this.amountInput.setSelection(str.length());
                    }
                }
            }
        }
    }

    private boolean isOverLimit(String value) {
        boolean isOverLimit = false;
        BigDecimal redeemAmount = new BigDecimal(value);
        // compareTo ignores scale and returns 1 only for a strictly larger value, so "100.00"
        // against a limit of 100 is allowed.
        if (redeemAmount.compareTo(this.redeemLimit) == 1) {
            isOverLimit = true;
        }
        return isOverLimit;
    }

    @Override
    protected void onAsyncIoError(int what) {
        // Any I/O error or timeout from an async task closes the progress dialog and shows a
        // toast; the user can simply submit again.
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
}
