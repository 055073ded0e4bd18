/*
 * Binds the signed-in user's account figures from UserSession onto views that already exist inside
 * the given parent layout. Each getter looks up its view in parentLayout on the first call and
 * caches it, so that layout must already contain those ids. updateView reads the session's
 * UserInfoModel, animates or sets the accumulated income, and writes the three money figures. It
 * then runs showNoAccount, which hides the account section and chooses the gravity that updateView
 * applies to the detail link right after. hasAnimated is kept across updateView calls, so the
 * income count-up runs once until setHasAnimated resets it.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.AutoNumber;

public class AccountInfoView {
    private Context context;
    /**
     * -1 means no top padding override is set; updateView applies padding to the detail link only
     * when this value is something else.
     */
    private int paddingTop = -1;
    /**
     * Holds the gravity chosen by showNoAccount; it is 0 until showNoAccount has run once.
     */
    private int gravity;
    private LinearLayout parentLayout;

    public AccountInfoView(Context context, LinearLayout parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
    }

    private View spanView;

    /**
     * Like every getter here, this searches parentLayout only on the first call and returns the
     * cached view after that, so it never sees a view swapped into the layout later.
     */
    public View getSpanView() {
        if (spanView == null) {
            spanView = parentLayout.findViewById(R.id.view_span);
        }
        return spanView;
    }

    private View topFrame;

    public View getTopFrame() {
        if (topFrame == null) {
            topFrame = parentLayout.findViewById(R.id.top_frame);
        }
        return topFrame;
    }

    private LinearLayout jixinLayout;

    public LinearLayout getJixinLayout() {
        if (jixinLayout == null) {
            jixinLayout = (LinearLayout) parentLayout.findViewById(R.id.jixin_lauout);
        }
        return jixinLayout;
    }

    private LinearLayout accountLayout;

    public LinearLayout getAccountLayout() {
        if (accountLayout == null) {
            accountLayout = (LinearLayout) parentLayout.findViewById(R.id.account_layout);
        }
        return accountLayout;
    }

    private LinearLayout ybLayout;

    public LinearLayout getYbLayout() {
        if (ybLayout == null) {
            ybLayout = (LinearLayout) parentLayout.findViewById(R.id.yb_lauout);
        }
        return ybLayout;

    }


    private AutoNumber accumulatedIncome; //累计收益

    public AutoNumber getAccumulatedIncome() {
        if (accumulatedIncome == null) {
            accumulatedIncome = (AutoNumber) parentLayout.findViewById(R.id.tv_user_accumulated_income);
        }
        return accumulatedIncome;
    }


    private TextView toDetail; //查看详情

    public TextView getToDetail() {
        if (toDetail == null) {
            toDetail = (TextView) parentLayout.findViewById(R.id.tv_to_detail);
        }
        return toDetail;
    }

    private TextView totalAssets; //总资产

    public TextView getTotalAssets() {
        if (totalAssets == null) {
            totalAssets = (TextView) parentLayout.findViewById(R.id.tv_user_total_assets);
        }
        return totalAssets;
    }

    private TextView balanceCanUse; //可用余额

    public TextView getBalanceCanUse() {
        if (balanceCanUse == null) {
            balanceCanUse = (TextView) parentLayout.findViewById(R.id.tv_user_balance_can_use);
        }
        return balanceCanUse;
    }

    private TextView frozen; //冻结

    public TextView getFrozen() {
        if (frozen == null) {
            frozen = (TextView) parentLayout.findViewById(R.id.tv_user_froze);
        }
        return frozen;
    }

    private TextView jxTitle; //存管标题

    public TextView getJxTitle() {
        if (jxTitle == null) {
            jxTitle = (TextView) parentLayout.findViewById(R.id.tv_jx_title);
        }
        return jxTitle;
    }

    public void updateView() {
        // If the session has no user info, the whole update is skipped and the views keep their
        // previous text.
        UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
        if (userInfo != null) {
            updateAccumulated(userInfo);
            // An empty balance string is replaced by "0.00" before formatting, so the field never
            // shows blank; frozen and total amounts use the same fallback below.
            getBalanceCanUse().setText(CommonUtils.formatMoneyTwoDecimals(CommonUtils.isEmptyString(userInfo.getAvailableBalance()) ? "0.00" : userInfo.getAvailableBalance()));
            getFrozen().setText(CommonUtils.formatMoneyTwoDecimals(CommonUtils.isEmptyString(userInfo.getFrozenAmount()) ? "0.00" : userInfo.getFrozenAmount()));
            getTotalAssets().setText(CommonUtils.formatMoneyTwoDecimals(CommonUtils.isEmptyString(userInfo.getTotalAssets()) ? "0.00" : userInfo.getTotalAssets()));
            userInfo.isWithdrawDisabled();
            userInfo.isTransferOutDisabled();
            // Must run before the setGravity call below, because it assigns the gravity field read
            // there.
            showNoAccount(userInfo);
            getToDetail().setGravity(gravity);
            if (paddingTop != -1) {
                // Padding is set on the top and right only; the right inset is the dimen_10dp
                // resource cut to whole pixels.
                getToDetail().setPadding(0, paddingTop, (int) context.getResources().getDimension(R.dimen.dimen_10dp), 0);
            }


        }
    }


    /**
     * Hides the account layout, the depository title and the span view, and sets the title text
     * while it is hidden so the text is already in place if the title is shown later.
     */
    private void showNoAccount(UserInfoModel userInfo) {
        getAccountLayout().setVisibility(View.GONE);
        getJxTitle().setVisibility(View.GONE);
        getJxTitle().setText(context.getResources().getString(R.string.jx_no_account));
        getSpanView().setVisibility(View.GONE);
        gravity = Gravity.BOTTOM;

    }

    /**
     * Set by updateAccumulated after the first animation; setHasAnimated(false) lets the next
     * updateView play the income animation again.
     */
    private boolean hasAnimated = false;

    public void setHasAnimated(boolean hasAnimated) {
        this.hasAnimated = hasAnimated;
    }

    private void updateAccumulated(UserInfoModel userInfo) {
        if (userInfo != null) {
            String income = userInfo.getAccumulatedIncome();
            // Both an immediate redraw and a posted redraw are requested for the income view.
            getAccumulatedIncome().invalidate();
            getAccumulatedIncome().postInvalidate();
            // The first non-empty income is animated and sets the flag; later calls, such as a
            // refresh, set the text to two decimals with no count-up. The animation receives the
            // raw income string, while the direct path formats it first.
            if (!CommonUtils.isEmptyString(income) && !hasAnimated) {
                hasAnimated = true;
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the main thread.
                getAccumulatedIncome().animateNumber(income, TextView.BufferType.NORMAL, new Handler());
            } else {
                if (!CommonUtils.isEmptyString(income)) {
                    getAccumulatedIncome().setAnimatedText(CommonUtils
                            .formatMoneyTwoDecimals(income), TextView.BufferType.NORMAL, new Handler());
                } else {
                    getAccumulatedIncome().setAnimatedText("0.00", TextView.BufferType.NORMAL, new Handler());
                }
            }
        }
    }
}
