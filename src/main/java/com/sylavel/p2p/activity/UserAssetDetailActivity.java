/*
 * Shows the logged-in user's asset summary and per-category amounts on a pull-to-refresh screen. A
 * header refresh calls onRefresh, which runs loadAssetData. loadAssetData starts a
 * PlatformBindTask and passes it the activity's handler. onMessage handles what 2006: it resets
 * the header and, on SUCCESS, fillAssetData writes the UserInfoModel held in UserSession into the
 * views. The platType intent extra only decides which balances fill the top summary, while the
 * request itself always uses ACCOUNTTYPEALL. forceRefresh is called at creation and again when
 * request code 5 returns RESULT_OK, and both async error callbacks reset the header and show a
 * toast.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.PlatformBindTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 资产详情
 */
public class UserAssetDetailActivity extends BasicActivity implements
        PullToRefreshScrollView.OnHeaderRefreshListener {
    //总资产
    private TextView tvAssetTotal;
    //可投余额
    private TextView tvUsableBalance;
    //收益
    private TextView tvInterest;
    //冻结金额
    private TextView tvFreezeBalance;
    /**
     * Holds the asset-property amount; the same value also decides whether layoutHlan is shown.
     */
    private TextView tvAssetProperty;
    private TextView tvAssetProject;
    // h计划
    private LinearLayout layoutHlan;
    /**
     * Each of these rows is one layout holding child views tv_asset_text, tv_asset_amount and
     * iv_asset_icon, which are looked up inside the row rather than on the activity.
     */
    private RelativeLayout layoutAccumulativeTotal;
    private RelativeLayout layoutWaitPrincipal;
    private RelativeLayout layoutReceivedPrincipal;
    private RelativeLayout layoutWaitInterest;
    private RelativeLayout layoutReceivedInterest;
    private RelativeLayout layoutAccInvest;
    private RelativeLayout layoutAllEarnings;
    /**
     * Only this row's tv_asset_amount is touched, cleared in initViews; it gets no label, icon or
     * amount from this class.
     */
    private RelativeLayout layoutAccumulative;

    private PullToRefreshScrollView refreshView;
    /**
     * Kept in a field so a new load can cancel one that has not finished.
     */
    private PlatformBindTask assetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_asset_detail_activity_layout);
        setTitleMode(2);
        setTitleRes(R.string.user_account_detail);
        initViews();
    }

    /**
     * Binds the views, sets each row's label and icon once, and starts the first refresh; the row
     * amounts are filled later by fillAssetData.
     */
    private void initViews() {
        refreshView = (PullToRefreshScrollView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.forceRefresh();

        tvAssetTotal = (TextView) findViewById(R.id.tv_asset_total);
        tvUsableBalance = (TextView) findViewById(R.id.tv_user_account_usable_balance);
        tvInterest = (TextView) findViewById(R.id.tv_invests_interest_);
        tvFreezeBalance = (TextView) findViewById(R.id.tv_user_account_sfreeze_balance);
        tvAssetProperty = (TextView) findViewById(R.id.tv_asset_property);
        tvAssetProject = (TextView) findViewById(R.id.tv_asset_project);
        layoutHlan = (LinearLayout) findViewById(R.id.ll_h_lpan);
        // Hidden until fillAssetData finds a non-zero asset property.
        layoutHlan.setVisibility(View.GONE);

        layoutAccumulativeTotal = (RelativeLayout) findViewById(R.id.layout_accumulative_total);
        layoutWaitPrincipal = (RelativeLayout) findViewById(R.id.layout_wait_principal);
        layoutReceivedPrincipal = (RelativeLayout) findViewById(R.id.layout_received_principal);
        layoutWaitInterest = (RelativeLayout) findViewById(R.id.layout_wait_interest);
        layoutReceivedInterest = (RelativeLayout) findViewById(R.id.layout_received_interest);
        layoutAccInvest = (RelativeLayout) findViewById(R.id.layout_acc_invest);
        layoutAllEarnings = (RelativeLayout) findViewById(R.id.layout_all_earnings);
        layoutAccumulative = (RelativeLayout) findViewById(R.id.layout_accumulative);

        // The same local is reassigned for each row, since every row uses the same child ids.
        TextView tvAssetText = (TextView) layoutAccumulativeTotal.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_accumulative_total));

        tvAssetText = (TextView) layoutWaitPrincipal.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_wait_balance));

        tvAssetText = (TextView) layoutReceivedPrincipal.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_received_pin));

        tvAssetText = (TextView) layoutWaitInterest.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_wait_interest));

        tvAssetText = (TextView) layoutReceivedInterest.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_received_interest));

        tvAssetText = (TextView) layoutAccInvest.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_acc_invest));

        tvAssetText = (TextView) layoutAllEarnings.findViewById(R.id.tv_asset_text);
        tvAssetText.setText(getResources().getString(R.string.user_account_all_earnings));

        TextView tvAssetDetailText = (TextView) layoutAccumulative.findViewById(R.id.tv_asset_amount);
        // This row's amount starts empty and is never filled later in this class.
        tvAssetDetailText.setText("");

        ImageView ivIcon = (ImageView) layoutAccumulativeTotal.findViewById(R.id.iv_asset_icon);
        ivIcon.setBackgroundResource(R.drawable.all_invest);

        ImageView ivWaitIcon = (ImageView) layoutWaitPrincipal.findViewById(R.id.iv_asset_icon);
        ivWaitIcon.setBackgroundResource(R.drawable.wait_balance);

        ImageView ivReceivedPin = (ImageView) layoutReceivedPrincipal.findViewById(R.id.iv_asset_icon);
        ivReceivedPin.setBackgroundResource(R.drawable.received_pin);

        ImageView ivWaitInterest = (ImageView) layoutWaitInterest.findViewById(R.id.iv_asset_icon);
        ivWaitInterest.setBackgroundResource(R.drawable.wait_interest);

        ImageView ivReceivedInterest = (ImageView) layoutReceivedInterest.findViewById(R.id.iv_asset_icon);
        ivReceivedInterest.setBackgroundResource(R.drawable.received_interest);

        ImageView ivAccInvest = (ImageView) layoutAccInvest.findViewById(R.id.iv_asset_icon);
        ivAccInvest.setBackgroundResource(R.drawable.acc_invest);

        ImageView ivAllEarnings = (ImageView) layoutAllEarnings.findViewById(R.id.iv_asset_icon);
        ivAllEarnings.setBackgroundResource(R.drawable.all_earnings);
    }

    /**
     * Copies the UserInfoModel cached in UserSession into the views; with no user held, nothing is
     * drawn.
     */
    private void fillAssetData() {
        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();

        if (userInfo != null) {

            String assetTotal = "";
            String uasbleBalance = "";
            String freezeBalance = "";
            String interest = "";
            // When platType equals the JX code, the total and the usable balance both show the JX
            // account balance and interest is fixed at 0.0. Any other value, including a missing
            // extra, uses the aggregate fields.
            String platType = getIntent().getStringExtra("platType");
            // JX账户资产
            if (AccountType.ACCOUNTTYPEJX.getCode().equals(platType)) {
                assetTotal = userInfo.getJxAccount().getBalance();
                uasbleBalance =userInfo.getJxAccount().getBalance();
                freezeBalance =userInfo.getJxAccount().getFreezeBalance();
                interest="0.0";
            } else {
                assetTotal = userInfo.getAssetTotal();
                uasbleBalance = userInfo.getUsableBalance();
                freezeBalance = userInfo.getFreezeBalance();
                interest = userInfo.getInterest();
            }

            // Each summary text is set only when its value is non-empty, so an empty value leaves
            // whatever the view already shows.
            if (!CommonUtils.isEmptyString(assetTotal)) {
                tvAssetTotal.setText(CommonUtils.formatMoneyTwoDecimals(assetTotal));
            }

            if (!CommonUtils.isEmptyString(uasbleBalance)) {
                tvUsableBalance.setText(CommonUtils.formatMoneyTwoDecimals(uasbleBalance));
            }

            if (!CommonUtils.isEmptyString(interest)) {
                tvInterest.setText(CommonUtils.formatMoneyTwoDecimals(interest));
            }

            if (!CommonUtils.isEmptyString(freezeBalance)) {
                tvFreezeBalance.setText(CommonUtils.formatMoneyTwoDecimals(freezeBalance));
            }

            String property = userInfo.getAssetProperty();
            if (!CommonUtils.isEmptyString(property)) {
                // intValue truncates toward zero, so "0.75" gives 0 and hides the section, while
                // "1.20" gives 1 and shows it; the string must parse as a BigDecimal or the
                // constructor throws.
                if (new BigDecimal(property).intValue() == 0) {
                    layoutHlan.setVisibility(View.GONE);
                } else {
                    layoutHlan.setVisibility(View.VISIBLE);
                }
                tvAssetProperty.setText(CommonUtils.formatMoneyTwoDecimals(property));
            } else {
                layoutHlan.setVisibility(View.GONE);
            }
            String project = userInfo.getAssetProject();
            if (!CommonUtils.isEmptyString(project)) {
                tvAssetProject.setText(CommonUtils.formatMoneyTwoDecimals(project));
            }

            //填充资金记录数据
            TextView tvAssetAmount = (TextView) layoutAccumulativeTotal.findViewById(R.id.tv_asset_amount);
            // Unlike the summary fields, row amounts go through formatAmount: empty becomes "0.00"
            // and anything else is shown as received, without two-decimal formatting.
            String accumulativeTotal = userInfo.getAccumulativeTotal();
            tvAssetAmount.setText(formatAmount(accumulativeTotal));


            tvAssetAmount = (TextView) layoutWaitPrincipal.findViewById(R.id.tv_asset_amount);
            String waitprincipal = userInfo.getWaitPrincipal();

            tvAssetAmount.setText(formatAmount(waitprincipal));

            tvAssetAmount = (TextView) layoutReceivedPrincipal.findViewById(R.id.tv_asset_amount);
            String receivedprincipal = userInfo.getReceivedPrincipal();
            tvAssetAmount.setText(formatAmount(receivedprincipal));

            tvAssetAmount = (TextView) layoutWaitInterest.findViewById(R.id.tv_asset_amount);
            String waitInterest = userInfo.getWaitInterest();
            tvAssetAmount.setText(formatAmount(waitInterest));

            tvAssetAmount = (TextView) layoutReceivedInterest.findViewById(R.id.tv_asset_amount);
            String receivedInterest = userInfo.getReceivedInterest();
            tvAssetAmount.setText(formatAmount(receivedInterest));

            tvAssetAmount = (TextView) layoutAccInvest.findViewById(R.id.tv_asset_amount);
            String accInvests = userInfo.getAccInvest();
            tvAssetAmount.setText(formatAmount(accInvests));

            tvAssetAmount = (TextView) layoutAllEarnings.findViewById(R.id.tv_asset_amount);
            String allearings = userInfo.getAllEarnings();
            tvAssetAmount.setText(formatAmount(allearings));

        }
    }

    /**
     * Returns "0.00" when CommonUtils.isEmptyString reports the amount empty and the string
     * unchanged otherwise; for example "12.5" stays "12.5".
     */
    private String formatAmount(String amount) {
        return CommonUtils.isEmptyString(amount) ? "0.00" : amount;
    }

    /**
     * Starts a new request for the current user; without a user in UserSession it returns without
     * starting a task.
     */
    private void loadAssetData() {
        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();

        if (userInfo != null) {
            //取消task
            if (assetTask != null
                    && assetTask
                    .getStatus() != AsyncTask.Status.FINISHED) {

                // A task that is pending or running, meaning not FINISHED, is cancelled so that
                // two loads do not run at once.
                assetTask.cancel(true);
                assetTask = null;
            }

            // The task is given the activity's handler; the replies this screen acts on are
            // handled in onMessage.
            assetTask = new PlatformBindTask(
                    handler);

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userId", userInfo.getUserId());
            // Always requests ACCOUNTTYPEALL, whatever platType the screen was opened with.
            param.put("platType", AccountType.ACCOUNTTYPEALL.getCode());
            assetTask.execute(param);
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        Bundle b = msg.getData();
        // A message with no data is dropped before the header is reset.
        if (b == null) {
            return;
        }

        switch (msg.what) {
            // 2006 is the only what handled here; other values fall through the switch untouched.
            case 2006:
                // Reset first so the pull header stops on both success and error replies.
                refreshView.resetHeader();

                String code = b
                        .getString("resultCode");
                if ("SUCCESS"
                        .equals(code)) {

                    // Reads from UserSession, not from the bundle, so the bundle only carries the
                    // outcome.
                    fillAssetData();

                } else {
                    String msgErr = b
                            .getString("resultMsg");
                    // With an empty resultMsg a failed reply shows nothing to the user.
                    if (!CommonUtils.isEmptyString(msgErr)) {
                        Toast.makeText(this, msgErr,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    @Override
    public void onRefresh(PullToRefreshScrollView view) {
        loadAssetData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 returning RESULT_OK reloads; any other result leaves the screen as
        // it is.
        if (requestCode == 5
                && resultCode == RESULT_OK) {
            // 触发刷新
            refreshView.forceRefresh();
        }
    }

    @Override
    protected void onAsyncIoError(int msgId) {
        super.onAsyncFailure(msgId);
        // Resets the header so the pull indicator stops, as onMessage does for a reply.
        refreshView.resetHeader();
        Toast.makeText(this, R.string.tip_connect_io_exception_no_click,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAsyncFailure(int msgId) {
        super.onAsyncFailure(msgId);
        // Same header reset as the I/O error path; only the toast text differs.
        refreshView.resetHeader();
        Toast.makeText(this, R.string.tip_connect_out_of_time_no_click,
                Toast.LENGTH_SHORT).show();
    }
}
