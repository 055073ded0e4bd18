/*
 * Builds and holds one home list item. The item layout is inflated once on first request, and each
 * getter finds and caches one child view inside it. The class also formats the item's texts as
 * Spannables: the annual rate with an optional floating add-on, the financing amount scaled to the
 * loan_unit_thousand unit, the remaining amount and the description. The formatting methods read
 * context resources and the shared textSize. setRateText writes straight into the rate and
 * floating-rate views, so it inflates the item itself if no getter has run first.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ClockView;

import java.math.BigDecimal;

public class HomeItemView {
    private Context context;
    private View itemView;
    /**
     * A size in dp, converted to pixels with CommonUtils.dpToPx, for the smaller trailing part of
     * the rate and amount spans, such as the percent sign or the unit.
     */
    private int textSize = 14;

    public HomeItemView(Context context) {
        this.context = context;
    }


    public View getItemView() {
        if (itemView == null) {
            // Inflated with no parent, so the layout_ attributes on the XML root apply only once
            // the caller attaches the view; every getter below goes through this method.
            itemView = LayoutInflater.from(context).inflate(R.layout.home_item_layout, null);
        }
        return itemView;
    }


    private TextView timeText; //时间文字(xx:xx:xx)

    public TextView getTimeText() {
        if (timeText == null) {
            // Each child getter searches the item view only on its first call and caches the
            // result, so it returns the same view for the item's whole life.
            timeText = (TextView) getItemView().findViewById(R.id.tv_time_text);

        }
        return timeText;
    }

    //浮动利率
    private TextView floatingRate;

    public TextView getFloatingRate() {
        if (floatingRate == null) {
            floatingRate = (TextView) getItemView().findViewById(R.id.tvFloatingRate);
        }
        return floatingRate;
    }

    //预期年化tip
    private TextView tiexiTip;

    public TextView getTiexiTip() {
        if (tiexiTip == null) {
            tiexiTip = (TextView) getItemView().findViewById(R.id.tvTiexiTip);
        }
        return tiexiTip;
    }

    //浮动利率layout
    private LinearLayout floatingRateLayout;

    public LinearLayout getFloatingRateLayout() {
        if (floatingRateLayout == null) {
            floatingRateLayout = (LinearLayout) getItemView().findViewById(R.id.layoutFloatingRate);
        }
        return floatingRateLayout;
    }


    private ImageView tipIcon; //描述图标

    public ImageView getTipIcon() {
        if (tipIcon == null) {
            tipIcon = (ImageView) getItemView().findViewById(R.id.iv_description_tip);
        }
        return tipIcon;
    }

    private TextView description; //描述

    public TextView getDescription() {
        if (description == null) {
            description = (TextView) getItemView().findViewById(R.id.tv_description);
        }
        return description;
    }

    private TextView loanStatus; //状态

    public TextView getLoanStatus() {
        if (loanStatus == null) {
            loanStatus = (TextView) getItemView().findViewById(R.id.tv_loan_status);
        }
        return loanStatus;
    }

    private TextView loanNameIcon; //借款名称图标

    public TextView getLoanNameIcon() {
        if (loanNameIcon == null) {
            loanNameIcon = (TextView) getItemView().findViewById(R.id.btn_loan_name_icon);
        }
        return loanNameIcon;
    }

    private TextView loanPeriod; //融资期限

    public TextView getLoanPeriod() {
        if (loanPeriod == null) {
            loanPeriod = (TextView) getItemView().findViewById(R.id.tv_loan_period);
        }
        return loanPeriod;
    }

    private TextView loanQuota; //最多可投


    public TextView getLoanQuota() {
        if (loanQuota == null) {
            loanQuota = (TextView) getItemView().findViewById(R.id.tv_loan_quota);
        }
        return loanQuota;
    }

    private TextView residualAmount; //剩余

    public TextView getResidualAmount() {
        if (residualAmount == null) {
            residualAmount = (TextView) getItemView().findViewById(R.id.tv_residual_amount);
        }
        return residualAmount;
    }

    private TextView loanNumber; //期数

    public TextView getLoanNumber() {
        if (loanNumber == null) {
            loanNumber = (TextView) getItemView().findViewById(R.id.tv_loan_number);
        }
        return loanNumber;
    }

    private TextView loanAmount; //融资

    public TextView getLoanAmount() {
        if (loanAmount == null) {
            loanAmount = (TextView) getItemView().findViewById(R.id.tv_loan_amount);
        }
        return loanAmount;
    }

    private View loanNumberLayout; //期数栏

    public View getLoanNumberLayout() {
        if (loanNumberLayout == null) {
            loanNumberLayout = getItemView().findViewById(R.id.ll_loan_number);
        }
        return loanNumberLayout;
    }

    private View loanAmountLayout; //融资栏

    public View getLoanAmountLayout() {
        if (loanAmountLayout == null) {
            loanAmountLayout = getItemView().findViewById(R.id.ll_loan_amount);
        }
        return loanAmountLayout;
    }

    private TextView homeRatePercent;  //年化收益率 （数值+“%”）

    public TextView getHomeRatePercent() {
        if (homeRatePercent == null) {
            homeRatePercent = (TextView) getItemView().findViewById(R.id.tv_home_rataPercent);
        }
        return homeRatePercent;
    }

    private LinearLayout loanBottom; //"月年化收益率"/"可投金额" 栏

    public LinearLayout getLoanBottom() {
        if (loanBottom == null) {
            loanBottom = (LinearLayout) getItemView().findViewById(R.id.rl_loan_bottom);
        }
        return loanBottom;
    }

    private TextView loanAmountText; //"融资金额"

    public TextView getLoanAmountText() {
        if (loanAmountText == null) {
            loanAmountText = (TextView) getItemView().findViewById(R.id.tv_loan_amount_text);
        }
        return loanAmountText;
    }

    private TextView schedule; //进度

    public TextView getSchedule() {
        if (schedule == null) {
            schedule = (TextView) getItemView().findViewById(R.id.tv_schedule);
        }
        return schedule;
    }

    private RelativeLayout loanStatusLayout;  //状态栏（"马上抢" ， ”0.5%加息“）

    public RelativeLayout getLoanStatusLayout() {
        if (loanStatusLayout == null) {
            loanStatusLayout = (RelativeLayout) getItemView().findViewById(R.id.ll_loan_status);
        }
        return loanStatusLayout;
    }

    //计时器布局
    private RelativeLayout timeLayout;

    public RelativeLayout getTimeLayout() {
        if (timeLayout == null) {
            timeLayout = (RelativeLayout) getItemView().findViewById(R.id.rl_time);
        }
        return timeLayout;
    }

    //计时器
    private ClockView clockView;

    public ClockView getClockView() {
        if (clockView == null) {
            clockView = (ClockView) getItemView().findViewById(R.id.ClockView);
        }
        return clockView;
    }

    //计时器文本（xx:xx:xx）
    private TextView timeView;

    public TextView getTimeView() {
        if (timeView == null) {
            timeView = (TextView) getItemView().findViewById(R.id.tv_time);
        }
        return timeView;
    }


    private RelativeLayout expectLayout; //借款期限"年化收益率/"融资金额"
    private View midLine; //中间的线

    public RelativeLayout getExpectLayout() {
        if (expectLayout == null) {
            expectLayout = (RelativeLayout) getItemView().findViewById(R.id.rl_expect);
        }
        return expectLayout;
    }

    public View getMidLine() {
        if (midLine == null) {
            midLine = getItemView().findViewById(R.id.midLine);
        }
        return midLine;
    }

    /**
     * 设置不同字体大小的Spannable
     */
    public Spannable buildSpannable(String text, int color) {
        // The text must contain a comma: otherwise indexOf returns -1 and substring(0, -1) throws.
        // The comma is removed, and everything after it gets the smaller size and the given color.
        // For "12,%", index is 2, result is "12%", and only "%" is styled.
        int index = text.indexOf(',');
        String result = text.substring(0, index) + text.substring(index + 1, text.length());
        int length = result.length();
        Spannable span = new SpannableString(result);
        span.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(context, textSize)), index, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), index, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }


    /**
     * 设置年化收益率
     *
     * @param tip  加息说明
     */
    public void setRateText(String rate, String tip) {
        //判断是否是加息产品
        if (rate.contains(",")) {
            // The comma separates the base rate from the add-on; for "8,2" the main view shows "8"
            // and the floating view shows "+2%".
            String text = rate.substring(0, rate.indexOf(","));
            getHomeRatePercent().setText(text);
            String tx = "+" + rate.substring(rate.indexOf(",") + 1, rate.length()) + "%";
            Spannable sp = new SpannableString(tx);
            // The color covers indexes 0 to length-1, so in "+2%" the "+2" is colored and the
            // final "%" keeps the view's default style.
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_2775d9)), 0, tx.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getFloatingRate().setText(sp);
            getFloatingRateLayout().setVisibility(View.VISIBLE);
            if (CommonUtils.isEmptyString(tip)) {
                // INVISIBLE rather than GONE keeps the tip's space, so the row does not shift
                // between items with and without a tip.
                getTiexiTip().setVisibility(View.INVISIBLE);
            } else {
                getTiexiTip().setVisibility(View.VISIBLE);
                if (!CommonUtils.isEmptyString(tip)) {
                    getTiexiTip().setText(tip);
                }

            }
        } else {
            // A plain rate such as "8" becomes "8%". buildColorSpan restyles only the last
            // character, the percent sign, with color_cccccc and textSize, and the floating row is
            // removed from the layout.
            String percentText = rate + "%";
            Spannable span = CommonUtils.buildColorSpan(percentText, context.getResources().getColor(R.color.color_cccccc), CommonUtils.dpToPx(context, textSize), percentText.length() - 1, percentText.length());
            getHomeRatePercent().setText(span);
            getFloatingRateLayout().setVisibility(View.GONE);
        }

    }


    /**
     * 格式化融资金额
     *
     * @param color （文字颜色）
     */
    public Spannable formatAmount(int resId, int num, int color) {
        String unit = context.getResources().getString(R.string.loan_unit_thousand);
        Spannable span = null;
        // Zero or negative amounts return null, so callers must check the result before setting
        // text.
        if (num <= 0) {
            return span;
        } else if (num >= 10000) {
            String result = null;
            // The double division gives the count of ten-thousands; for 50000 it is 5.0, which
            // setScale(0) turns into "5".
            BigDecimal bigDecimal = new BigDecimal((double) num / 10000);
            // Exact multiples of 10000 show a whole number followed by the unit string; any other
            // amount of 10000 or more is formatted by CommonUtils.formatWanAmount.
            if ((num % 10000) == 0) {
                result = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_DOWN).toString() + unit;
            } else if ((num % 10000) != 0) {
                result = CommonUtils.formatWanAmount(num);
            } else {
                result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString() + unit;
            }
            // The last character of the result, normally the unit, gets the supplied color and the
            // textSize size.
            span = CommonUtils.buildColorSpan(result, color, CommonUtils.dpToPx(context, textSize), result.length() - 1, result.length());
        } else {
            // Amounts below 10000 show as the bare integer with no unit and no styling; for
            // example, 5000 gives "5000".
            span = new SpannableString(num + "");
        }
        return span;

    }

    /**
     * 格式化剩余金额
     *
     * @param amount （剩余）
     */
    public Spannable formatResidual(double amount) {
        // The text is "剩", then the formatted amount, then "元". The spans below index on those
        // single-character ends, so if the amount formats as "100" the string has length 5.
        String res = "剩" + CommonUtils.formatAmount(amount) + "元";
        Spannable span = null;
        span = new SpannableString(res);
        // The first and last characters both get color_cccccc and an 11dp size, framing the number
        // between them.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_cccccc)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(com.sylavel.p2p.util.CommonUtils.dpToPx(context, 11)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_cccccc)), res.length() - 1, res.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(com.sylavel.p2p.util.CommonUtils.dpToPx(context, 11)), res.length() - 1, res.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Only the number between the first and last characters gets the color_f78515 color; its
        // size is left to the view.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f78515)), 1, res.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * 格式化描述信息
     */
    public Spannable formatDescription(String description) {
        // The description must be non-null, since its length is read. The whole text gets one
        // color and the Recommend_text_size dimension, which comes from resources in pixels rather
        // than from textSize in dp.
        Spannable span = CommonUtils.buildColorSpan(description, context.getResources().getColor(R.color.color_333333), (int) context.getResources().getDimension(R.dimen.Recommend_text_size), 0, description.length());
        return span;
    }


}
