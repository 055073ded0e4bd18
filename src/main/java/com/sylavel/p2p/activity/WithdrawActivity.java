/*
 * Withdrawal screen for the account type given in the platType extra. It shows that account's
 * balance and fetches the bank cards with QueryBankCardsTask. The user picks a card and types an
 * amount, which afterTextChanged trims and caps, and ChargeOrderTask submits it. Task replies
 * reach onMessage through handler and either store cards and fee or load returned HTML in
 * WebViewActivity. Pages started for a result return to onActivityResult, and queried, hasCards,
 * bindPending and tradePwdState decide what taps and dialog answers do.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.BankCard;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.AccountInfoTask;
import com.sylavel.p2p.task.ChargeOrderTask;
import com.sylavel.p2p.task.QueryBankCardsTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.BankCardSelectDialog;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 提现确认页面
 */
public class WithdrawActivity extends BasicActivity implements TextWatcher, View.OnFocusChangeListener,
        View.OnTouchListener, DialogCallback, BankCardSelectDialog.ItemSelectListener {
    private EditText amountEdit;
    private TextView balanceText, feeText, ruleText, bankNameText, bankNoText;
    private ImageView amountIcon, bankLogo;
    private DisplayImageOptions logoOptions = null;
    private FadeInImageListener imageCache = null;

    // 查询银行卡
    private QueryBankCardsTask queryTask;
    private ChargeOrderTask withdrawTask;

    /**
     * Balance of the platType account, set once in initViews and 0 when the account or its balance
     * is missing; afterTextChanged compares typed amounts with it.
     */
    private BigDecimal balance;
    private Button withdrawButton;
    private TipDialog bindDialog;

    private BigDecimal defaultBalance = new BigDecimal("0.00");
    private TipDialog tradePwdDialog;
    /**
     * Set to 0 while the trade-password dialog for a NO_TRADE_PWD reply is up, otherwise -1;
     * onItemAction checks it before anything else.
     */
    private int tradePwdState = -1;

    // 绑卡
    private AccountInfoTask bindTask;

    // 已绑定银行卡
    private BankCard selectedBankCard;
    /**
     * Cards from the latest successful query, null until one arrives; currentBankCard,
     * onItemSelected and validateWithdraw read it.
     */
    private ArrayList<BankCard> bankCards;

    private BankCardSelectDialog bankCardPopup;

    private RelativeLayout bankCardLayout;

    /**
     * Becomes true when the card query answers SUCCESS, BANK_CARD_ERROR or NO_INVESTOR;
     * showBankCardChooser queries again while it is false.
     */
    private boolean queried = false;
    /**
     * Set whenever the bind dialog is raised and cleared after a confirming action; onItemAction
     * uses it to tell a bind answer from the dialog shown after a withdrawal.
     */
    private boolean bindPending = false;
    /**
     * True once a query returned a card list and never reset here; it decides chooser versus bind
     * dialog when the card row is tapped.
     */
    private boolean hasCards = false;

    /**
     * Account type from the launching intent, compared with AccountType values to pick balance,
     * rule page, bind flow and post-withdraw step, and passed to both tasks.
     */
    private String platType;
    private String fee;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_activity_layout);
        setTitleMode(2);
        setTitleRes(R.string.button_text_withdraw);

        // Options and the fade-in listener exist before the query starts because showBankCard
        // passes both to the image loader when the reply arrives.
        initImageOptions();
        Intent intent = getIntent();
        // Read before initViews, whose balance lookup depends on it. A missing extra leaves it
        // null, and null matches neither account type.
        platType = intent.getStringExtra("platType");

        initViews();

        queryBankCards();
    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.tvBanlance);
        amountEdit = (EditText) findViewById(R.id.etWithdrawAmount);
        ruleText = (TextView) findViewById(R.id.tvWithdrawRule);
        feeText = (TextView) findViewById(R.id.tvWithdrawFee);
        withdrawButton = (Button) findViewById(R.id.btnWithdraw);
        amountIcon = (ImageView) findViewById(R.id.iv_amount_icon);
        bankLogo = (ImageView) findViewById(R.id.ivLogo);
        bankNameText = (TextView) findViewById(R.id.tvBankName);
        bankNoText = (TextView) findViewById(R.id.tvBankNo);

        amountEdit.addTextChangedListener(this);
        amountEdit.setOnFocusChangeListener(this);
        amountEdit.setOnTouchListener(this);
        withdrawButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);

        bankCardLayout = (RelativeLayout) findViewById(R.id.RL_user_bank_card);
        bankCardLayout.setOnClickListener(this);

        String availableBalance = "";
        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null) {
            AccountInfo accountInfo = null;
            // Only ACCOUNTTYPEJX and ACCOUNTTYPEYB map to an account; any other platType falls
            // through to the 0.00 balance below.
            if (AccountType.ACCOUNTTYPEJX.getValue().equals(platType)) {
                accountInfo = userInfo.getJxAccount();
            } else if (AccountType.ACCOUNTTYPEYB.getValue().equals(platType)) {
                accountInfo = userInfo.getYbAccount();
            }
            if (accountInfo != null) {
                availableBalance = accountInfo.getBalance();
            }
        }
        // A non-empty balance string is parsed as it is, so text that BigDecimal cannot read
        // throws NumberFormatException here.
        if (!CommonUtils.isEmptyString(availableBalance)) {
            balance = new BigDecimal(availableBalance);
            balanceText.setText(availableBalance);

        } else {
            balance = new BigDecimal(0);
            balanceText.setText("0.00");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            // Before any card list has arrived, tapping the card row shows the bind dialog
            // straight away.
            case R.id.RL_user_bank_card:
                if (hasCards) {
                    showBankCardChooser();
                } else {
                    showBindDialog();
                }
                break;
            case R.id.tvWithdrawRule:
                String parameter;
                // ACCOUNTTYPEJX gets /jixin-withdraw and every other type /withdraw, appended to
                // webHost plus /h5/introduction.
                if (AccountType.ACCOUNTTYPEJX.getValue().equals(platType)) {
                    parameter = "/jixin-withdraw";
                } else {
                    parameter = "/withdraw";
                }
                String htmlData = AppConfig.webHost + "/h5/introduction" + parameter;

                Intent htmlIntent = new Intent();
                htmlIntent.setClass(this, WebViewActivity.class);
                htmlIntent.putExtra("titleName", getResources().getString(R.string.withdraw_rule));
                htmlIntent.putExtra("webUrl", htmlData);
                htmlIntent.putExtra("flag", true);
                startActivity(htmlIntent);
                break;
            case R.id.btnWithdraw:
                // validateWithdraw shows a toast and blocks the submission when no cards are
                // loaded or the amount is empty.
                if (validateWithdraw(this)) {
                    submitWithdraw();
                }
                break;
        }
    }

    private void showBankCardChooser() {
        hideKeyboard();
        amountIcon.setImageResource(R.drawable.recharge_unchecked);
        // Three cases. A finished query with no cards raises the bind dialog, and an unfinished
        // one re-runs queryBankCards. Otherwise the chooser, built once, lists bankCards.
        if ((bankCards == null || bankCards.isEmpty()) && queried) {
            if (bindDialog == null) {
                bindDialog = new TipDialog(this);
                bindDialog.setListener(this);
            }
            bindPending = true;
            bindDialog.show(6);
        } else if (!queried) {
            queryBankCards();
        } else {
            if (bankCards != null && !bankCards.isEmpty()) {
                if (bankCardPopup == null) {
                    bankCardPopup = new BankCardSelectDialog(this);
                    bankCardPopup.setItemSelectListener(this);
                }
                bankCardPopup.showCards(bankCards);
            }
        }
    }

    /**
     * 显示默认银行卡
     */
    private void showBankCard(ArrayList<BankCard> bankCards) {
        // Returns early on an empty list, so currentBankCard below can fall back to index 0.
        if (bankCards == null || bankCards.isEmpty()) {
            return;
        }

        if (bankCards.size() >= 1) {
            BankCard card = currentBankCard();
            String bankNo = card.getCardNo();
            String bankLogoUrl = card.getLogoUrl();
            String bankName = card.getBankName();
            // Without a logo URL the default logo is set as the background. Otherwise the relative
            // URL is expanded by AppConfig.getFullUrl and loaded with logoOptions and imageCache.
            if (!CommonUtils.isEmptyString(bankLogoUrl)) {
                String logoUrl = AppConfig.getFullUrl(bankLogoUrl);
                ImageLoaderUtils.displayImage(logoUrl, bankLogo, logoOptions, this, imageCache);
            } else {
                bankLogo.setBackgroundResource(R.drawable.default_bank_logo);
            }

            if (!CommonUtils.isEmptyString(bankName)) {
                bankNameText.setText(bankName);
            }

            if (!CommonUtils.isEmptyString(bankNo)) {
                bankNoText.setText(bankNo);
            }

            // The fee label is set only for a fee above zero: "2" is shown, while "0" or empty
            // leaves the label as it was. A non-numeric fee throws from parseFloat.
            if (!CommonUtils.isEmptyString(fee) && Float.parseFloat(fee) > 0) {
                feeText.setText(getString(R.string.withdraw_fee, fee));
            }
        }
    }

    /**
     * Returns the chosen card while bankCards contains it (by equals), else the first card;
     * callers need a non-empty bankCards.
     */
    private BankCard currentBankCard() {
        if (selectedBankCard != null && bankCards.contains(selectedBankCard)) {
            return selectedBankCard;
        }
        return bankCards.get(0);
    }

    /**
     * 查询银行卡
     */
    private void queryBankCards() {
        showProgressDialog(this, null, getString(R.string.querying_bank_card), true);
        // A new task is created for each query, and its reply reaches onMessage through handler.
        queryTask = new QueryBankCardsTask(handler);
        queryTask.execute(new String[]{"query", platType});
    }

    /**
     * 提交提现请求
     */
    private void submitWithdraw() {
        showProgressDialog(this, null, "正在进行提现，请稍候...", false);
        CommonUtils.logStatisticEvent(this, R.string.button_text_withdraw);

        hideKeyboard();
        withdrawTask = new ChargeOrderTask(handler);
        // Sends the current card's id, a fixed moneyType of -1, the amount exactly as typed and
        // platType.
        String bankNo = currentBankCard().getId();
        String amount = amountEdit.getText().toString();
        int moneyType = -1;
        withdrawTask.execute(new String[]{bankNo, String.valueOf(moneyType), amount, platType});
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
        Bundle data = message.getData();
        if (data == null) {
            return;
        }
        switch (message.what) {
            // 查询银行卡返回
            case 3005:
                dismissProgressDialog();
                String resultCode = data.getString("resultCode");
                // SUCCESS marks the query done and keeps fee. A result list replaces bankCards,
                // sets hasCards and shows the current card.
                if ("SUCCESS".equals(resultCode)) {
                    queried = true;
                    fee = data.getString("fee");
                    Serializable cardResult = data.getSerializable("result");
                    if (cardResult != null) {
                        bankCards = (ArrayList<BankCard>) cardResult;
                        hasCards = true;
                        showBankCard(bankCards);
                    } else if ((bankCards == null || bankCards.isEmpty()) && queried) {
                        showBindDialog();
                    }
                } else if ("BANK_CARD_ERROR".equals(resultCode)) {
                    queried = true;
                    showBindDialog();
                } else if ("NO_INVESTOR".equals(resultCode)) {
                    queried = true;
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                }

                break;

            // 提现
            case 3004:
                dismissProgressDialog();
                hideKeyboard();
                String rCode = data.getString("resultCode");
                String rMsg = data.getString("resultMsg");
                // SUCCESS with non-empty HTML loads it in WebViewActivity under request code 2,
                // which onActivityResult handles; empty HTML does nothing.
                if ("SUCCESS".equals(rCode)) {
                    // 成功后调用交易页面
                    String result = data.getString("result");
                    if (!CommonUtils.isEmptyString(result)) {
                        Intent intent = new Intent();
                        intent.setClass(this, WebViewActivity.class);
                        intent.putExtra("titleName", "提现");
                        intent.putExtra("htmlData", result);
                        intent.putExtra("platType", platType);
                        intent.putExtra("flag", false);
                        startActivityForResult(intent, 2);
                    }
                } else if ("NO_TRADE_PWD".equals(rCode)) {
                    if (AccountType.ACCOUNTTYPEJX.getValue().equals(platType)) {
                        tradePwdState = 0;
                        if (tradePwdDialog == null) {
                            tradePwdDialog = new TipDialog(this);
                            tradePwdDialog.setListener(this);
                        }
                        tradePwdDialog.setContent(rMsg);
                        tradePwdDialog.show(17);
                    }
                } else {
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
                break;

            // SUCCESS with non-empty HTML opens a bank-card binding page under request code 3,
            // after which onActivityResult re-queries the cards; every other code only shows
            // resultMsg.
            case 3007:
                dismissProgressDialog();
                resultCode = data.getString("resultCode");
                if ("SUCCESS".equals(resultCode)) {
                    // 调用易宝成功后调用交易页面
                    String result = data.getString("result");
                    if (!CommonUtils.isEmptyString(result)) {
                        Intent intent = new Intent();
                        intent.setClass(this, WebViewActivity.class);
                        intent.putExtra("titleName", "绑定银行卡");
                        intent.putExtra("htmlData", result);
                        intent.putExtra("flag", false);
                        intent.putExtra("bankNo", 1);
                        startActivityForResult(intent, 3);
                    }
                } else if ("YEEPAY_ERROR".equals(resultCode)) {
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                } else if ("NO_INVESTOR".equals(resultCode)) {
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the shared bindDialog on first use and sets bindPending so that onItemAction treats
     * the answer as a bind decision.
     */
    private void showBindDialog() {
        if (bindDialog == null) {
            bindDialog = new TipDialog(this);
            bindDialog.setListener(this);
        }
        bindPending = true;
        bindDialog.show(6);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        int softInputMode = getWindow().getAttributes().softInputMode;
        // Skipped when the soft input state is SOFT_INPUT_STATE_HIDDEN or nothing has focus, since
        // the window token comes from the focused view.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && null != getCurrentFocus()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks only that a card list is loaded and the amount text is non-empty, showing a toast and
     * returning false at the first failed check.
     */
    private boolean validateWithdraw(Context context) {
        String amount = amountEdit.getText().toString();
        if (bankCards == null || bankCards.isEmpty()) {
            Toast.makeText(context, R.string.withdraw_no_bankcard, Toast.LENGTH_SHORT).show();
            return false;
        } else if (CommonUtils.isEmptyString(amount)) {
            Toast.makeText(context, R.string.withdraw_amount_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * An IO error or timeout from either task dismisses the progress dialog and shows a fixed
     * toast, whatever the request code; timeouts get their own message.
     */
    @Override
    protected void onAsyncIoError(int what) {
        super.onAsyncIoError(what);
        dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAsyncFailure(int what) {
        super.onAsyncFailure(what);
        dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String chString = s.toString();
        // Empty text is left alone. Otherwise the decimal point is normalised first and the
        // balance cap applied after it. Each setText re-enters this watcher, and the second pass
        // finds nothing to change, which ends the chain.
        if (!CommonUtils.isEmptyString(chString)) {
            // 判断第一个字符是否是小数点
            int temp = chString.indexOf(".");

            // A leading dot gets a 0 in front, e.g. ".5" becomes "0.5" with the cursor after "0.";
            // the balance check waits for the next pass.
            if (temp == 0) {
                chString = "0" + chString;
                amountEdit.setText(chString);
                amountEdit.setSelection(2);
            } else {

                // 获取字符串长度
                boolean flag = false;
                // More than two decimals are cut to two and flagged for write-back, e.g. "12.345"
                // (dot at 2, three decimals) becomes "12.34". A lone trailing dot is dropped only
                // from the local copy, so "12." is checked as "12".
                if (temp != -1) {
                    int len = chString.length();
                    if (len - temp - 1 > 2) {
                        chString = chString.substring(0, temp + 2 + 1);
                        flag = true;
                    } else {
                        // 如果只有小数点时，去小数点
                        if (len - 1 == temp) {
                            chString = chString.substring(0, temp);
                        }
                    }
                }
                // 判断输入金额是否大于余额
                if (exceedsBalance(chString)) {
                    // 拦截余额限制
                    BigDecimal minAmount = new BigDecimal(2);
                    // Above the balance, if the balance is at least 2 the field becomes the
                    // balance cut to two decimals, since rounding mode 1 is ROUND_DOWN. For
                    // example, balance 100.567 with input 200 gives "100.56". A smaller balance
                    // lets the amount stand, and only a decimal trim is written back.
                    if (balance.compareTo(minAmount) >= 0) {
                        amountEdit.setText(balance.setScale(2, 1).toString());
                        int len = amountEdit.getText().toString().length();
                        amountEdit.setSelection(len);
                    } else {
                        // 拦截金额限制
                        if (flag) {
                            amountEdit.setText(chString);
                            amountEdit.setSelection(chString.length());
                        }
                    }
                } else {
                    // 拦截金额限制
                    if (flag) {
                        amountEdit.setText(chString);
                        amountEdit.setSelection(chString.length());
                    }
                }
            }

        }
    }

    /**
     * 是否大于余额
     *
     * @param string 输入金额
     * @return true大于；false不大于
     */
    private boolean exceedsBalance(String string) {
        // True only when strictly greater. compareTo ignores scale, so "100.0" against 100.00 is
        // not over, and text BigDecimal cannot parse, such as "-", throws NumberFormatException.
        BigDecimal amount = new BigDecimal(string);
        int result = amount.compareTo(balance);
        if (result == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Positions outside bankCards are ignored; a valid pick is stored and the card row is
        // redrawn from it.
        if (position >= 0 && position < bankCards.size()) {
            selectedBankCard = bankCards.get(position);
            showBankCard(bankCards);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers act. Request 2 follows a withdrawal page, while requests 3, 4 and
        // 5 follow bind or real-name pages and re-query the cards.
        if (Activity.RESULT_OK == resultCode) {
            // 资金托管提现
            if (2 == requestCode) {
                // 易宝提现
                if (AccountType.ACCOUNTTYPEYB.getValue().equals(platType)) {
                    // After a withdrawal page, ACCOUNTTYPEYB calls bindDialog.show(5) without
                    // setting bindPending, so unless a bind is still pending its answer takes
                    // onItemAction's refresh-and-finish branch. ACCOUNTTYPEJX broadcasts the
                    // refresh and finishes at once.
                    if (bindDialog == null) {
                        bindDialog = new TipDialog(this);
                        bindDialog.setListener(this);
                    }
                    bindDialog.show(5);
                } else if (AccountType.ACCOUNTTYPEJX.getValue().equals(platType)) {
                    // 极信提现
                    Intent refreshIntent = new Intent("com.sylavel.action.user_center.refresh");
                    sendBroadcast(refreshIntent);

                    finish();
                }
            }

            // 绑定银行卡
            else if (3 == requestCode) {
                // 重新获取银行卡信息
                queryBankCards();
            }
            // 实名认证
            else if (4 == requestCode) {
                // 重新获取银行卡信息
                queryBankCards();
            }
            // 极信绑定银行卡
            else if (5 == requestCode) {
                // 重新获取银行卡信息
                queryBankCards();
            }
            else if (6 == requestCode) {
                // Resubmits without validateWithdraw, using the card and amount already on screen.
                submitWithdraw();
            }
        }
    }

    @Override
    public void onItemAction(Dialog dialog, View view, int action) {
        // A showing trade-password dialog takes precedence: any action only closes it and resets
        // tradePwdState, leaving bindDialog and bindPending untouched.
        if (tradePwdState == 0) {
            tradePwdState = -1;
            tradePwdDialog.dismiss();
            return;
        }
        // With a bind pending, action 1 starts binding and any other action finishes the screen.
        // Without one, the user center is told to refresh and the screen closes.
        if (bindPending) {
            // 确认绑定
            if (action == 1) {
                // ACCOUNTTYPEJX opens RealNameAuthActivity under request 5 with the real name and
                // ID card when getJxAccount returns an account, else under request 4 without
                // extras. Without user info nothing starts. ACCOUNTTYPEYB runs AccountInfoTask
                // behind a progress dialog.
                if (AccountType.ACCOUNTTYPEJX.getValue().equals(platType)) {
                    AccountInfo accountInfo = null;
                    UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
                    if (userInfo != null) {
                        accountInfo = userInfo.getJxAccount();
                        if (accountInfo != null) {
                            Intent activateIntent = new Intent(WithdrawActivity.this,
                                    RealNameAuthActivity.class);
                            activateIntent.putExtra("current_status",
                                    "status_bank_account_open");
                            activateIntent.putExtra("op",
                                    "bind");
                            activateIntent.putExtra("realname",
                                    accountInfo.getRealName());
                            activateIntent.putExtra("idCard",
                                    accountInfo.getIdCard());
                            startActivityForResult(activateIntent, 5);
                        } else {
                            Intent activateIntent = new Intent(WithdrawActivity.this,
                                    RealNameAuthActivity.class);
                            startActivityForResult(activateIntent, 4);
                        }
                    }
                } else if (AccountType.ACCOUNTTYPEYB.getValue().equals(platType)) {
                    showProgressDialog(this, null,
                            getString(R.string.my_bankcard_binding_showpro_text), true);
                    bindTask = new AccountInfoTask(handler);
                    bindTask.execute(new String[0]);
                }
                bindPending = false;
            } else {
                finish();
            }
        } else {
            // 刷新个人中心
            Intent refreshIntent = new Intent("com.sylavel.action.user_center.refresh");
            sendBroadcast(refreshIntent);

            finish();
        }
        bindDialog.dismiss();
    }

    /**
     * The amount icon shows the checked drawable while the field has focus; losing focus switches
     * it back and hides the keyboard.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == amountEdit) {
            if (hasFocus) {
                amountIcon.setImageResource(R.drawable.recharge_checked);
            } else {
                amountIcon.setImageResource(R.drawable.recharge_unchecked);
                hideKeyboard();
            }
        }
    }

    /**
     * Builds each object once: logos are cached in memory and on disk, and the default bank logo
     * shows while loading, for an empty URI and on failure.
     */
    private void initImageOptions() {
        if (logoOptions == null) {
            logoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(getResources().getDrawable(R.drawable.default_bank_logo))
                    .showImageForEmptyUri(getResources().getDrawable(R.drawable.default_bank_logo))
                    .showImageOnFail(getResources().getDrawable(R.drawable.default_bank_logo))
                    .considerExifParams(true).build();
        }
        if (imageCache == null) {
            imageCache = new FadeInImageListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoaderUtils.resumeImageLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageLoaderUtils.resumeImageLoader();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == amountEdit) {
            amountIcon.setImageResource(R.drawable.recharge_checked);
        }
        // Returning false leaves the touch to the EditText, so it still takes focus and places the
        // cursor; only the icon changes here.
        return false;
    }
}
