/*
 * Shows the details of a flexible-redemption loan project and lets the user start an investment.
 * onCreate takes the project either from a "loan" bundle, which fills base figures at once, or
 * from a bare "id" extra; loadData then runs FetchByKeyTask with this activity's handler. The
 * reply arrives in onMessage as what 3001, and handleResult and fillDetail fill the views, load
 * the detail web page and set up the bid button and countdown. The refreshing flag is shared by
 * loadData, pull-to-refresh, onMessage and the async error callbacks so the refresh header is
 * reset when a load ends.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.model.LoanDetail;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.task.FetchByKeyTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.PullToRefreshScrollView;
import com.sylavel.p2p.widget.SlowScrollView;
import com.sylavel.p2p.widget.WavesBallView;

import java.math.BigDecimal;

/**
 * Acts as click listener for the bid and reload buttons and as pull-to-refresh listener; at most
 * one BidCountDownTimer is referenced at a time.
 */
public class LoanDetailHplanActivity extends BasicActivity implements View.OnClickListener, PullToRefreshScrollView.OnHeaderRefreshListener {
    private RelativeLayout detailPanel;
    private RelativeLayout openMoneyPanel;
    private RelativeLayout remainTimePanel;
    private TextView tipText;
    private TextView rateText;
    private WavesBallView wavesBall;
    private WebView webView;
    private TextView peopleNumText;//申购人数
    private TextView deadlineText;
    private TextView incomeText;
    private TextView availableText;//可投金额
    private TextView bidButton;
    private TextView countdownText;
    private TextView signText;
    /**
     * Starts empty; it stays null if neither a "loan" bundle nor an "id" extra was passed, which
     * onRestart guards with isEmptyString.
     */
    private String projectId = "";
    /**
     * False when opened by id only, so fillBaseInfo skips filling and the views stay blank until
     * the network result arrives.
     */
    private boolean showDetails = true;

    private FetchByKeyTask detailTask;
    private LoanDetail detailResult;
    /**
     * Only set when the "loan" bundle exists; fillBaseInfo reads it solely under showDetails, so a
     * null here is never dereferenced there.
     */
    private LoanItem loanInfo;//从上一个页面传来的跟标业务相关的一些信息

    /**
     * Seconds until subscription closes, as a string; read by toMillis whenever a mode 0 timer
     * starts, including the one chained from a finished mode 1 timer.
     */
    private String endTime;//结束时间

    private PullToRefreshScrollView refreshScrollView;
    private SlowScrollView slowScrollView;

    /**
     * True while a load is in flight with the header shown; every completion path clears it after
     * calling resetHeader.
     */
    private boolean refreshing;

    /**
     * Cancelled before fillDetail creates a replacement and in onDestroy, so repeated refreshes
     * don't leave two timers writing to the same views.
     */
    private BidCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_detail_hplan);
        setTitleMode(8);
        setTitleRes(R.string.project_details);
        // Two levels use the key "loan": the bundle extra and the LoanItem inside it.
        Bundle bd = getIntent().getBundleExtra("loan");
        if (null == bd) {
            projectId = getIntent().getStringExtra("id");
            showDetails = false;
        } else {
            loanInfo = (LoanItem) bd.get("loan");
            projectId = loanInfo.getId();
        }
        // Views must exist before loadData, which calls startRefresh on the scroll view.
        initViews();
        loadData(projectId);
    }

    private void loadData(String projectId) {
        // onRefresh sets the flag first because the pull gesture already shows the header, so
        // startRefresh is only called for loads the user didn't pull.
        if (!refreshing) {
            refreshing = true;
            refreshScrollView.startRefresh();
        }
        // A new task is built on every call; the previous reference is replaced, not cancelled.
        detailTask = new FetchByKeyTask(this.handler);
        detailTask.execute(projectId);
    }

    private void initViews() {
        // Kept disabled until fillDetail enables it and attaches QuestionClickListener, so the Q&A
        // link only works after detail data has loaded.
        getRightButton().setEnabled(false);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.SV_loanDetail_Hplan);
        refreshScrollView.setOnHeaderRefreshListener(this);
        detailPanel = (RelativeLayout) findViewById(R.id.loan_detail_hplan_DF);
        openMoneyPanel = (RelativeLayout) findViewById(R.id.Hplan_detail_openMoney);
        remainTimePanel = (RelativeLayout) findViewById(R.id.Hplan_detail_remainTime);
        ((TextView) detailPanel.findViewById(R.id.moreDetail_yearIncome)).setText("预期今日年化收益");
        ((TextView) detailPanel.findViewById(R.id.moreDetail_deadLine)).setText(R.string.loan_financing_maturity);
        ((TextView) detailPanel.findViewById(R.id.moreDetailTV_2)).setText("申购人数");
        ((TextView) detailPanel.findViewById(R.id.moreDetailTV_Profit)).setText("累计收益");
        ((TextView) detailPanel.findViewById(R.id.moreDetail_oneWordDiscription)).setVisibility(View.GONE);
        ((TextView) openMoneyPanel.findViewById(R.id.Tv_detail_text)).setText("开放金额");
        ((TextView) remainTimePanel.findViewById(R.id.Tv_detail_text)).setText("投资剩余时间");
        ((ImageView) remainTimePanel.findViewById(R.id.IM_bottom_line)).setVisibility(View.GONE);
        // signText is looked up on the whole activity rather than inside detailPanel.
        signText = (TextView) this.findViewById(R.id.moreDetail_sign);
        this.initWebView();
        rateText = (TextView) detailPanel.findViewById(R.id.Tv_detail_ratepercent);
        setLayoutMargins((LinearLayout) detailPanel.findViewById(R.id.linearLayout2));//设置Margin--- 预期年化收益
        deadlineText = (TextView) detailPanel.findViewById(R.id.Tv_dedail_deadline);
        peopleNumText = (TextView) detailPanel.findViewById(R.id.moreDetail_peopleNum);
        wavesBall = (WavesBallView) detailPanel.findViewById(R.id.mywaveballview);
        incomeText = (TextView) detailPanel.findViewById(R.id.moreDetail_incomeMoney);
        availableText = (TextView) detailPanel.findViewById(R.id.moreDetailTV_underSign);
        tipText = (TextView) openMoneyPanel.findViewById(R.id.Tv_detail_tip);
        countdownText = (TextView) remainTimePanel.findViewById(R.id.Tv_detail_tip);
        bidButton = (TextView) this.findViewById(R.id.Tv_project_bid_sure);
        // Runs last because it writes into every view found above.
        this.fillBaseInfo(showDetails);
    }

    /**
     * 重写预期年收益(%)Margin
     */
    private void setLayoutMargins(LinearLayout view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Pushes the rate block 55dp down and 25dp in from the right; the cast assumes the block's
        // parent is a RelativeLayout.
        params.setMargins(0, CommonUtils.dpToPx(this, 55), CommonUtils.dpToPx(this, 25), 0);
        view.setLayoutParams(params);
    }

    private void fillBaseInfo(boolean showDetails) {
        if (showDetails) {
            String sinceToYearRate = loanInfo.getRate();         //期望年化收益
            int peopleNum = loanInfo.getPeopleNum();                  //购买人数
            String acturalProfit = loanInfo.getProfit();          //累计收益
            int availableFinancing = loanInfo.getAvailableAmount();         //可投金额
            int openedFinancing = loanInfo.getOpenAmount();//开放金额（已融资）
            String remainTime = loanInfo.getSignText();
            //期望的年收益
            if (sinceToYearRate.contains(",")) {
                // A comma means a base rate plus a bonus, e.g. "14.0,0.1" is shown as "14.0+0.1%";
                // otherwise "8.5" becomes "8.5%".
                this.rateText.setText(this.buildRateText(sinceToYearRate));//注意格式，如：14.0,0.1
            } else {
                this.rateText.setText(this.buildPercentText(sinceToYearRate + "%"));//注意格式 0.1
            }
            this.peopleNumText.setText(peopleNum + "");//购买人数
            this.incomeText.setText(acturalProfit);
            // The list item gives an int amount; zero or negative hides the available-amount line
            // entirely.
            if (availableFinancing > 0) {
                this.availableText.setVisibility(View.VISIBLE);
                this.availableText.setText("可投金额" + CommonUtils.formatInteger(availableFinancing + ""));
            } else {
                this.availableText.setVisibility(View.GONE);
            }
            if (!CommonUtils.isEmptyString(remainTime)) {
                signText.setVisibility(View.VISIBLE);
                this.setSignMargin(signText, remainTime);//设置marrgin
                signText.setText(remainTime);
            } else {
                signText.setVisibility(View.GONE);
            }
            // The countdown shows zeros until fillDetail starts a timer with the real end time.
            this.tipText.setText(CommonUtils.formatWanOrPlain(openedFinancing));
            this.countdownText.setText("00:00:00");
            this.deadlineText.setText(buildFlexibleText("灵活赎回"));
        }
    }

    /**
     * 在网络请求回来后fill对应详情数据
     */
    private void fillDetail() {
        // Assumes detailResult has been set by handleResult; every field read below comes from the
        // same server reply.
        String sinceToYearRate = detailResult.getRate();    //预期今日年化收益
        int openedFinancing = detailResult.getOpenAmount();
        int peopleNum = detailResult.getPeopleNum();       //购买人数
        String url = detailResult.getDetailUrl();              //url网址
        String actualProfit = detailResult.getProfit();        //累计收益
        endTime = detailResult.getEndTime();                    //截止时间，结束时间

        // Kept as a string here and parsed with Double.parseDouble below, so a null or non-numeric
        // value throws NumberFormatException.
        String availableFinancing = detailResult.getAvailableAmount();
        // Float.parseFloat throws likewise on a null or non-numeric progress value, before any
        // view is updated.
        float percent = Float.parseFloat(detailResult.getProgressPercent());
        int bidStatus = detailResult.getStatus();

        // Seconds until the project opens; only used when status is 5.
        String remainTime = detailResult.getOpenTime();
        this.loadWebUrl(url);

        //期望的年收益
        if (sinceToYearRate.contains(",")) {
            this.rateText.setText(this.buildRateText(sinceToYearRate));//注意格式
        } else {
            this.rateText.setText(this.buildPercentText(sinceToYearRate + "%"));//注意格式
        }
        this.deadlineText.setText(buildFlexibleText("灵活赎回"));
        this.peopleNumText.setText(peopleNum + "");//购买人数
        this.wavesBall.setWavepercent(percent);
        this.wavesBall.startWave();
        this.incomeText.setText(actualProfit);
        this.countdownText.setText("00:00:00");
        // Reset to "0" first; every status branch except 4 overwrites it with the formatted open
        // amount.
        this.tipText.setText("0");
        if (Double.parseDouble(availableFinancing) > 0) {
            this.availableText.setVisibility(View.VISIBLE);
            this.availableText.setText("可投金额" + CommonUtils.formatInteger(availableFinancing));
        } else {
            this.availableText.setVisibility(View.GONE);
        }
        // Cancelling here matters because a refresh, onRestart or retry calls fillDetail again
        // while the old timer may still be ticking.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (bidStatus == 1) {//可投
            this.bidButton.setText("立即投资");
            this.bidButton.setBackgroundResource(R.drawable.button_selector_loan);
            this.bidButton.setOnClickListener(this);
            // Mode 0 counts down to endTime, e.g. "3600" becomes 3,600,000 ms with a tick each
            // second; when it ends, onFinish disables the button.
            this.countDownTimer = new BidCountDownTimer(toMillis(this.endTime), 1000, 0);//定时器，结束时间
            this.countDownTimer.start();
            this.tipText.setText(CommonUtils.formatWanOrPlain(openedFinancing));
        } else if (bidStatus == 2) {//已满额，认购结束
            this.bidButton.setText("认购结束");
            this.bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
            this.tipText.setText(CommonUtils.formatWanOrPlain(openedFinancing));
        } else if (bidStatus == 4) { // 敬请期待
            this.bidButton.setText("敬请期待");
            this.bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
        } else if (bidStatus == 5) {
            this.countDownTimer = new BidCountDownTimer(toMillis(remainTime), 1000, 1);
            this.countDownTimer.start();
            this.bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
            this.tipText.setText(CommonUtils.formatWanOrPlain(openedFinancing));
        } else {//已结束
            this.bidButton.setText("认购结束");
            this.bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
            this.tipText.setText(CommonUtils.formatWanOrPlain(openedFinancing));
        }
        String promulgator = detailResult.getSignText();
        if (!CommonUtils.isEmptyString(promulgator)) {
            signText.setVisibility(View.VISIBLE);
            this.setSignMargin(signText, promulgator);//设置marrgin
            signText.setText(promulgator);
        } else {
            signText.setVisibility(View.GONE);
        }
        //问号
        getRightButton().setEnabled(true);
        // A new listener object is attached on each successful load; it replaces the previous one.
        getRightButton().setOnClickListener(new QuestionClickListener());
    }

    /**
     * 将秒转成毫秒
     *
     * @param seconds 秒
     */
    private long toMillis(String seconds) {
        // BigDecimal accepts fractional seconds, e.g. "12.5" gives 12500; longValue drops any
        // fraction below a millisecond, and null or non-numeric text throws.
        return new BigDecimal(seconds).multiply(new BigDecimal(1000)).longValue();
    }

    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.loan_detail_hplan_WV);
        WebSettings webSettings = webView.getSettings();
        // No cache, so every reload fetches the detail page fresh; JavaScript is enabled for the
        // page's own scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置无缓存
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webView.setFocusable(false);
    }

    /**
     * 加载url网址
     */
    private void loadWebUrl(String url) {
        // A fresh LoanDetailWebViewClient is set on each load before loadUrl so it handles this
        // page's navigation.
        webView.setWebViewClient(new LoanDetailWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            // 3001 is the message code FetchByKeyTask posts its reply with.
            case 3001:
                Bundle bundle = message.getData();
                // Only a "SUCCESS" resultCode fills the screen; any other code shows the server's
                // resultMsg as a toast and keeps the old values.
                if ("SUCCESS".equals(bundle.getString("resultCode"))) {
                    if (null != bundle) {
                        handleResult(bundle);
                    }
                } else {
                    Toast.makeText(LoanDetailHplanActivity.this, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
                // Success or not, the dialog is dismissed and the refresh header reset, so the
                // screen can be pulled again.
                this.dismissProgressDialog();
                if (refreshing) {
                    refreshScrollView.resetHeader();
                    refreshing = false;
                }
                break;
            default:
        }
    }

    private void handleResult(Bundle bundle) {
        if (null != bundle) {
            // The "result" entry must be a LoanDetail; fillDetail reads it straight away.
            this.detailResult = (LoanDetail) bundle.getSerializable("result");
            this.fillDetail();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reload button shown by the base layout on network errors; it reuses the same load
            // path as pull-to-refresh.
            case R.id.btn_network_afresh:
                this.loadData(this.projectId);
                break;
            case R.id.Tv_project_bid_sure:
                // Bidding needs both an id and loaded detail data; a tap before the first reply
                // does nothing.
                if (!CommonUtils.isEmptyString(this.projectId) && null != this.detailResult) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoanInvestActivity.class);
                    intent.putExtra("data", this.detailResult);
                    intent.putExtra("projectId", projectId);
                    this.startActivityForResult(intent, 1);
                }
                break;
        }
        // The base activity also gets the click after this switch, for its own buttons.
        super.onClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK, so a completed investment closes this screen;
        // cancel returns leave it open and onRestart reloads.
        if (requestCode == 1 && resultCode == -1) {
            this.finish();
        }
    }

    /**
     * For "14.0,0.1" the split gives ["14.0","0.1"], rateStr is "14.0+0.1" and the span covers
     * indices 4 to 8, "+0.1"; the value needs text after the comma, since split drops a trailing
     * empty part and rates[1] would then be out of range.
     */
    private SpannableStringBuilder buildRateText(String sinceTOYearRate) {
        String[] rates = sinceTOYearRate.split(",");
        if (rates[1] == null) {
            rates[1] = "";
        }
        int color = getResources().getColor(R.color.white_color);
        int sizeWhite = (int) (getResources().getDimension(R.dimen.loan_Bigtext_size));
        int sizeYellow = (int) getResources().getDimension(R.dimen.loan_Bigtext_size);
        String rateStr = rates[0] + "+" + rates[1];
        SpannableStringBuilder amountText = new SpannableStringBuilder();
        amountText.append(CommonUtils.buildColorSpan(rateStr, color, sizeWhite, rates[0].length(), rateStr.length()));
        // The "%" sign gets its own span built with the same colour and size.
        amountText.append(CommonUtils.buildColorSpan("%", color, sizeYellow, 0, 1));
        return amountText;
    }

    private Spannable buildPercentText(String percent) {
        int color = getResources().getColor(R.color.white_color);
        int sizeWhite = (int) getResources().getDimension(R.dimen.loan_Bigtext_size);
        // The span covers only the last character, e.g. for "8.5%" (length 4) it styles index 3 to
        // 4, the "%".
        return CommonUtils.buildColorSpan(percent, color, sizeWhite, percent.length() - 1, percent.length());
    }

    private Spannable buildFlexibleText(String percent) {
        int color = getResources().getColor(R.color.white_color);
        int sizeWhite = (int) getResources().getDimension(R.dimen.loan_big_item_right);
        // Styles the whole text, using the right-hand item size instead of the big text size.
        return CommonUtils.buildColorSpan(percent, color, sizeWhite, 0, percent.length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so image loading stops while the screen is hidden.
        ImageLoaderUtils.resumeImageLoader();
    }

    @Override
    protected void onRestart() {
        // Coming back from another screen, such as the investment page, scrolls smoothly to the
        // top over 2000 ms and reloads, so amounts and status reflect any change.
        super.onRestart();
        if (!CommonUtils.isEmptyString(projectId)) {
            if (slowScrollView == null) {
                // Looked up lazily on the first restart and kept afterwards.
                slowScrollView = (SlowScrollView) this.findViewById(R.id.SV_loanDetail_Hplan_ScrollView);
            }
            slowScrollView.scrollToSlowly(0, 0, 2000);
            loadData(this.projectId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoaderUtils.pauseImageLoader();
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks that would otherwise keep touching this activity's views after it is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onAsyncIoError(int taskId) {
        super.onAsyncIoError(taskId);
        this.dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
        if (refreshing) {
            refreshScrollView.resetHeader();
            refreshing = false;
        }
    }

    @Override
    protected void onAsyncFailure(int taskId) {
        super.onAsyncFailure(taskId);
        this.dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
        if (refreshing) {
            refreshScrollView.resetHeader();
            refreshing = false;
        }
        this.bidButton.setText(R.string.tip_connect_reload);
        this.bidButton.setOnClickListener(new RetryClickListener());
    }

    @Override
    public void onRefresh(PullToRefreshScrollView view) {
        refreshing = true;
        this.loadData(this.projectId);
    }

    /**
     * Counts down once per second; its two modes decide whether it drives the countdown text or
     * the bid button.
     */
    private class BidCountDownTimer extends CountDownTimer {
        /**
         * 0 counts to subscription close; 1 counts to opening.
         */
        private int mode;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public BidCountDownTimer(long millisInFuture, long countDownInterval, int mode) {
            super(millisInFuture, countDownInterval);
            this.mode = mode;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mode == 0) {
                // Milliseconds are turned into whole seconds first, e.g. 3,661,000 ms gives 3661
                // for formatDurationClock.
                countdownText.setText(CommonUtils.formatDurationClock(millisUntilFinished / 1000));
            } else if (mode == 1) {
                String timeText = CommonUtils.formatDurationClock(millisUntilFinished / 1000);
                bidButton.setText("距离开放" + timeText);
            }
        }

        @Override
        public void onFinish() {
            // Closing ends bidding but leaves the click listener in place, so onClick still opens
            // the investment page if the button is tapped.
            if (mode == 0) {
                bidButton.setText("认购结束");
                bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
                countdownText.setText("00:00:00");
            } else if (mode == 1) {
                bidButton.setText("立即投资");
                bidButton.setBackgroundResource(R.drawable.button_selector_loan);
                bidButton.setOnClickListener(LoanDetailHplanActivity.this);
                // The chained timer is stored in the outer field so fillDetail and onDestroy can
                // cancel it; endTime comes from the same fillDetail call that started this timer.
                countDownTimer = new BidCountDownTimer(toMillis(endTime), 1000, 0);
                countDownTimer.start();
            }
        }
    }

    /**
     * Attached to the bid button after a failed load; a tap simply repeats the last request for
     * projectId.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            loadData(projectId);
        }
    }

    protected class QuestionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // This is a fixed Q&A page under AppConfig.webHost, independent of projectId.
            String webUrl = AppConfig.webHost + "/h5/demandLoan-question";
            // The "flag" extra is read by WebViewActivity; its meaning isn't shown here.
            Intent intent = new Intent();
            intent.setClass(LoanDetailHplanActivity.this, WebViewActivity.class);
            intent.putExtra("titleName", "Q&A");
            intent.putExtra("webUrl", webUrl);
            intent.putExtra("flag", true);
            startActivity(intent);
        }
    }

    /**
     * 重新设置margin--right 可变
     */
    private void setSignMargin(TextView textView, String content) {
        if (!CommonUtils.isEmptyString(content)) {
            // The right margin grows with text length, e.g. 5 characters give 12 dp, applied as
            // -12 dp so the label extends past its anchor's right edge; the bottom margin comes
            // from a dimension resource.
            int num = (int) (content.length() * 2.4);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.setMargins(0, 0, -CommonUtils.dpToPx(LoanDetailHplanActivity.this, num), (int) getResources().getDimension(R.dimen.loan_moreDetail_sign_marginButtom));
        }
    }
}
