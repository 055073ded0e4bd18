/*
 * Shows a read-only breakdown of an asset detail handed in by the caller, with no network load.
 * onCreate first runs initViews, which binds the total text and four row layouts and sets each
 * row's icon and label. fillDetail then reads an AssetDetailModel from the intent extra "mode" and
 * writes the total and the four amounts. Empty amounts show as "0.00", and without the extra the
 * amount views stay unset.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AssetDetailModel;
import com.sylavel.p2p.util.CommonUtils;

public class UserAssetDetailHlanActivity extends BasicActivity {
    //总资产
    private TextView tvTotalAssets;

    private RelativeLayout layoutInvestPrincipal;
    private RelativeLayout layoutAccumulatedIncomes;
    private RelativeLayout layoutLockPrincipal;
    private RelativeLayout layoutFreezeMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_asset_detail_h_plan_activity_layout);
        setTitleMode(2);
        setTitleRes(R.string.user_account_detail);
        // Must run before fillDetail, which reads the fields and row layouts bound in initViews.
        initViews();
        fillDetail();
    }

    /**
     * Every row uses the same child ids, so one local ImageView and one TextView are reassigned
     * row by row.
     */
    private void initViews() {

        tvTotalAssets = (TextView) this.findViewById(R.id.tv_h_total_assets);

        layoutInvestPrincipal = (RelativeLayout) this.findViewById(R.id.layout_invest_principal);
        layoutAccumulatedIncomes = (RelativeLayout) this.findViewById(R.id.layout_accumulated_incomes);
        layoutLockPrincipal = (RelativeLayout) this.findViewById(R.id.layout_lock_principal);
        layoutFreezeMoney = (RelativeLayout) this.findViewById(R.id.layout_freeze_money);

        ImageView ivIcon = (ImageView) layoutInvestPrincipal.findViewById(R.id.iv_asset_icon);
        ivIcon.setBackgroundResource(R.drawable.wait_balance);

        ivIcon = (ImageView) layoutAccumulatedIncomes.findViewById(R.id.iv_asset_icon);
        ivIcon.setBackgroundResource(R.drawable.all_invest);

        ivIcon = (ImageView) layoutLockPrincipal.findViewById(R.id.iv_asset_icon);
        ivIcon.setBackgroundResource(R.drawable.lock_regular_intervals);

        ivIcon = (ImageView) layoutFreezeMoney.findViewById(R.id.iv_asset_icon);
        ivIcon.setBackgroundResource(R.drawable.freeze_money);

        TextView tvText = (TextView) layoutInvestPrincipal.findViewById(R.id.tv_asset_text);
        tvText.setText(getResources().getString(R.string.user_h_inces_money_));

        tvText = (TextView) layoutAccumulatedIncomes.findViewById(R.id.tv_asset_text);
        tvText.setText(getResources().getString(R.string.user_account_accumulative_total));

        tvText = (TextView) layoutLockPrincipal.findViewById(R.id.tv_asset_text);
        tvText.setText(getResources().getString(R.string.user_h_lock_money));

        tvText = (TextView) layoutFreezeMoney.findViewById(R.id.tv_asset_text);
        tvText.setText(getResources().getString(R.string.user_h_freeze_money));
    }

    private void fillDetail() {
        // The extra is cast to AssetDetailModel under key "mode"; a missing extra gives null and
        // skips all filling.
        AssetDetailModel detail = (AssetDetailModel) getIntent().getSerializableExtra("mode");
        if (detail != null) {
            // Amounts are shown as received, not reformatted; only empty ones become "0.00".
            tvTotalAssets.setText(formatAmount(detail.getTotalAssets()));
            TextView amount = (TextView) layoutInvestPrincipal.findViewById(R.id.tv_asset_amount);
            amount.setText(formatAmount(detail.getInvestPrincipal()));
            amount  = (TextView) layoutAccumulatedIncomes.findViewById(R.id.tv_asset_amount);
            amount.setText(formatAmount(detail.getAccumulatedIncomes()));
            amount = (TextView) layoutLockPrincipal.findViewById(R.id.tv_asset_amount);
            amount.setText(formatAmount(detail.getLockPrincipal()));
            amount = (TextView) layoutFreezeMoney.findViewById(R.id.tv_asset_amount);
            amount.setText(formatAmount(detail.getFreezeMoney()));
        }
    }

    /**
     * Returns "0.00" when CommonUtils.isEmptyString reports the amount empty, otherwise the input
     * unchanged.
     */
    private String formatAmount(String amount) {
        return CommonUtils.isEmptyString(amount) ? "0.00" : amount;
    }
}
