/*
 * Shows one loan project's details: with a LoanItem bundle the summary is filled at once, then a
 * FetchByKeyTask for the loan id runs and its reply, delivered through the handler to onMessage,
 * is bound over the same views by bindLoanDetail. The page is a PullToScroll pairing a scroll view
 * with a PullToBackListView footer holding the description; pulling up at the bottom or tapping
 * the arrow expands the footer, and pulling it back collapses it. The loading flag pairs each
 * startRefresh with one resetRefresh on success, failure or I/O error. By status the bid button
 * opens LoanInvestActivity or ignores touches, and after an error it reloads.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.LoanWebAdapter;
import com.sylavel.p2p.model.LoanDetail;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.model.ProjectTag;
import com.sylavel.p2p.task.FetchByKeyTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.PullToBackListView;
import com.sylavel.p2p.widget.PullToScroll;
import com.sylavel.p2p.widget.SlowScrollView;
import com.sylavel.p2p.widget.WavesBallView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LoanDetailActivity extends BasicActivity implements
        PullToScroll.OnHeaderRefreshListener {

    private TextView rateText;
    private TextView deadlineText;
    private TextView peopleNumText;
    private TextView incomeText;
    private TextView investableText;
    private TextView oneWordText;
    private TextView signText;
    private WavesBallView wavesBallView;
    private TextView bidButton;
    private LoanWebAdapter remarkAdapter;
    private FetchByKeyTask detailLoadTask;
    private LoanDetail loanDetail;
    private LoanItem loanSummary;
    /**
     * Empty until onCreate reads it from the intent; onClick and onRestart skip their work while
     * it is still empty.
     */
    private String loanId = "";
    private PullToBackListView footerListView;
    private PullToScroll pullToScroll;
    private LinearLayout scrollContent;
    private SlowScrollView scrollView;
    private RelativeLayout amountItem;
    private RelativeLayout repaymentItem;
    private RelativeLayout remainTimeItem;
    private LinearLayout arrowUpView;
    private RelativeLayout projectNameItem;

    // notes
    private LinearLayout remarkRowOne;
    private LinearLayout remarkRowTwo;
    private View remarkDivider;
    private LinearLayout remarkItemOne;
    private LinearLayout remarkItemTwo;
    private LinearLayout remarkItemThree;
    private LinearLayout remarkItemFour;
    private LinearLayout remarkItemFive;
    private LinearLayout remarkItemSix;
    private LinearLayout remarkItemSeven;
    private LinearLayout remarkItemEight;

    /**
     * The eight tag slots in display order, row one's four then row two's four, so fillRemarks can
     * pick a slot by the tag's position.
     */
    private ArrayList<LinearLayout> remarkItems;

    /**
     * True from loadDetail's startRefresh until a reply or error handler calls resetRefresh; it
     * keeps a second refresh animation from starting while one is running.
     */
    private boolean loading;
    /**
     * Set false when the intent carries only an id; that must happen before initViews, because
     * bindSummary reads loanSummary only when this is true and that field stays null on the id
     * path.
     */
    private boolean fromList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_detail);
        setTitleMode(2);
        setTitleRes(R.string.project_details);

        // Two entry paths: a "loan" bundle holding a serialised LoanItem, which gives summary data
        // to show before the network reply, or a bare "id" string.
        if (getIntent().getBundleExtra("loan") == null) {
            loanId = getIntent().getStringExtra("id");
            fromList = false;
        } else {
            Bundle data = getIntent().getBundleExtra("loan");
            loanSummary = (LoanItem) data.get("loan");
            loanId = loanSummary.getId();
        }
        // Views must be looked up first: initViews fills the summary, findFooterViews sets
        // pullToScroll, and loadDetail calls pullToScroll.startRefresh, so reversing the order
        // would dereference a null field.
        initViews();
        findFooterViews();
        loadDetail(loanId);
    }

    /**
     * Shared by onCreate, the header pull, onRestart and the reload button. A new task is created
     * and executed on every call even while loading is true; only the refresh animation is
     * guarded. The reply comes back as a handler message to onMessage.
     */
    private void loadDetail(String loanId) {
        if (!loading) {
            loading = true;
            pullToScroll.startRefresh();
        }

        detailLoadTask = new FetchByKeyTask(handler);
        detailLoadTask.execute(new String[]{loanId});
    }

    /**
     * Called each time a detail reply succeeds, so it overwrites whatever bindSummary or an
     * earlier reply put in the views and registers the footer, arrow, pull and header-refresh
     * listeners again.
     */
    private void bindLoanDetail() {
        List<String> remarks = new ArrayList<String>();

        remarks.add(loanDetail.getDescription());
        remarkAdapter = new LoanWebAdapter(this, remarks);
        footerListView.setAdapter(remarkAdapter);
        footerListView.setonRefreshListener(new BackRefreshListener());
        arrowUpView.setOnClickListener(this);

        ((TextView) projectNameItem.findViewById(R.id.Tv_detail_tip))
                .setText(nonEmptyOrBlank(loanDetail.getName()
                        + nonEmptyOrBlank(loanDetail.getSubName())));
        ((TextView) amountItem.findViewById(R.id.Tv_detail_tip))
                .setText(formatWanAmount(loanDetail.getAmount()));
        ((TextView) repaymentItem.findViewById(R.id.Tv_detail_tip))
                .setText(loanDetail.getRepaymentMode());
        // An empty remaining time hides the row; otherwise the text must parse as a long, or
        // parseLong throws NumberFormatException.
        if (CommonUtils.isEmptyString(loanDetail.getRemainTime())) {
            remainTimeItem.setVisibility(View.GONE);
        } else {
            // Only an open project (status 1) with time left shows a countdown text from
            // CommonUtils.formatDurationChinese; any other status, or a zero or negative value,
            // shows 00:00:00.
            if (loanDetail.getStatus() == 1
                    && Long.parseLong(loanDetail.getRemainTime()) > 0) { // 大于0倒计时
                ((TextView) remainTimeItem.findViewById(R.id.Tv_detail_tip))
                        .setText(CommonUtils.formatDurationChinese(Long
                                .parseLong(loanDetail.getRemainTime())));
            } else {
                ((TextView) remainTimeItem.findViewById(R.id.Tv_detail_tip))
                        .setText("00:00:00");
            }
        }

        fillRemarks();

        String rate = loanDetail.getRate();
        // A comma marks a two-part rate such as "8,2", which buildRateText shows as "8+2%"; a
        // plain rate such as "9" becomes "9%" with the large span on the % sign only.
        if (rate.contains(",")) {
            rateText.setText(buildRateText(rate));
        } else {
            rateText.setText(buildBigText(rate + "%"));
        }

        String moneySign = loanDetail.getMoneySign();
        if (!CommonUtils.isEmptyString(moneySign)) {
            signText.setVisibility(View.VISIBLE);
            setSignMargin(signText, moneySign);
            signText.setText(moneySign);
        } else {
            signText.setVisibility(View.GONE);
        }

        // The deadline must be "number,unit" with text after the comma, otherwise timeLeft[1]
        // throws ArrayIndexOutOfBoundsException. The parts are joined without the comma, so "6,M"
        // shows "6M" with the large span on the last character.
        String timeLeftAll = loanDetail.getDeadline();
        String[] timeLeft = timeLeftAll.split(",");
        String timeLeftNum = timeLeft[0];
        String timeLeftUnit = timeLeft[1];
        deadlineText.setText(buildBigText(timeLeftNum + timeLeftUnit));
        // Progress must be a numeric string for Float.parseFloat; the wave animation is started
        // again on every successful load.
        wavesBallView.setWavepercent(Float.parseFloat(loanDetail.getProgress()));
        wavesBallView.startWave();
        peopleNumText.setText(loanDetail.getPeopleNum() + "");
        incomeText.setText(loanDetail.getIncomeMoney());

        // Shown only for a positive investable amount, parsed as a double, then grouped by
        // formatMoney, e.g. "12345.5" gives "12,345.5".
        if (Double.parseDouble(loanDetail.getInvestableAmount()) > 0) {
            investableText.setVisibility(View.VISIBLE);
            investableText.setText("可投金额" + formatMoney(loanDetail.getInvestableAmount()));
        } else {
            investableText.setVisibility(View.GONE);
        }
        // Shown only when non-empty; no branch in this class hides it again.
        if (!CommonUtils.isEmptyString(loanDetail.getOneWord())) {
            oneWordText.setVisibility(View.VISIBLE);
            oneWordText.setText(loanDetail.getOneWord());
        }
        // Status 1 makes the button a live bid button; 2, 3 and any other value get a
        // TouchConsumer, whose onTouch returns true so taps never reach a click listener, plus a
        // disabled background. Only status 3 shows the repayment label.
        if (loanDetail.getStatus() == 1) {
            bidButton.setOnClickListener(this);
            bidButton.setBackgroundResource(R.drawable.button_selector_loan);
            bidButton.setText(R.string.loan_immidiate_invest);
        } else if (loanDetail.getStatus() == 2) {
            bidButton.setOnTouchListener(new TouchConsumer());
            bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
            bidButton.setText(R.string.loan_end_invest);
        } else if (loanDetail.getStatus() == 3) {
            bidButton.setOnTouchListener(new TouchConsumer());
            bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
            bidButton.setText(R.string.loan_project_repay);
        } else {
            bidButton.setOnTouchListener(new TouchConsumer());
            bidButton.setBackgroundResource(R.drawable.button_disable_bg_loan);
            bidButton.setText(R.string.loan_end_invest);
        }
        // Registered only after a successful reply, so pull gestures and header refresh are not
        // hooked up while only the summary is shown.
        pullToScroll.setOnPullListener(new PullListenerImpl());
        pullToScroll.setOnHeaderRefreshListener(this);
    }

    /**
     * Decides when PullToScroll may take an upward drag to expand the footer: only once the scroll
     * view is at its bottom.
     */
    protected class PullListenerImpl implements PullToScroll.OnPullListener {

        @Override
        public boolean onPullUp(MotionEvent ev) {
            // At the bottom when scrollY plus the visible height reaches the content height, e.g.
            // content 2000, view height 800 and scrollY 1200 give 2000 >= 2000, so true.
            if (scrollView.getScrollY() + scrollView.getHeight() >= scrollContent.getHeight())
                return true;
            else
                return false;
        }

        @Override
        public boolean onPullDown(MotionEvent ev) {
            // Downward pulls on the top area are never taken.
            return false;
        }

    }

    /**
     * Pulling back on the footer list resets it and collapses the panel, returning to the scroll
     * view.
     */
    protected class BackRefreshListener implements
            PullToBackListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            footerListView.reset();
            pullToScroll.collapsePanel();
        }
    }

    @Override
    public void onHeaderRefresh(PullToScroll view) {
        // A header pull reloads the same loan id.
        loadDetail(loanId);
    }

    /**
     * Shifts the sign text with a negative right margin of 2.4 dp per character, truncated to
     * whole dp: a 3-character sign gives 7.2, so 7 dp. The bottom margin comes from a dimension
     * resource, and the layout params must be RelativeLayout.LayoutParams or the cast throws.
     */
    private void setSignMargin(TextView signText, String moneySign) {
        if (!CommonUtils.isEmptyString(moneySign)) {
            int lenght = (int) (moneySign.length() * 2.4);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signText
                    .getLayoutParams();
            layoutParams.setMargins(0,
                    0,
                    -CommonUtils.dpToPx(this, (float) lenght),
                    (int) getResources().getDimension(
                            R.dimen.loan_moreDetail_sign_marginButtom));
        }
    }

    /**
     * Turns input that CommonUtils.isEmptyString treats as empty into "" and returns anything else
     * unchanged.
     */
    private String nonEmptyOrBlank(String input) {
        return CommonUtils.isEmptyString(input) ? "" : input;
    }

    /**
     * Looks up the fixed views and sets their static labels; each detail row is an included
     * layout, so its label and value are found inside that row by the shared ids Tv_detail_text
     * and Tv_detail_tip.
     */
    private void initViews() {
        amountItem = (RelativeLayout) findViewById(R.id.In_detail_ItemAmount);
        repaymentItem = (RelativeLayout) findViewById(R.id.In_detail_RepaymentMode);
        remainTimeItem = (RelativeLayout) findViewById(R.id.In_detail_RemainTime);
        projectNameItem = (RelativeLayout) findViewById(R.id.In_detail_projectName);
        ImageView line = (ImageView) remainTimeItem
                .findViewById(R.id.IM_bottom_line);
        line.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.moreDetail_deadLine))
                .setText(R.string.loan_financing_maturity);
        ((TextView) findViewById(R.id.moreDetail_yearIncome))
                .setText(R.string.loan_rate_lable);

        initRemarkItems();
        rateText = (TextView) findViewById(R.id.Tv_detail_ratepercent);
        deadlineText = (TextView) findViewById(R.id.Tv_dedail_deadline);
        wavesBallView = (WavesBallView) findViewById(R.id.mywaveballview);
        bidButton = (TextView) findViewById(R.id.Tv_project_bid_sure);
        peopleNumText = (TextView) findViewById(R.id.moreDetail_peopleNum);
        incomeText = (TextView) findViewById(R.id.moreDetail_incomeMoney);
        signText = (TextView) findViewById(R.id.moreDetail_sign);
        investableText = (TextView) findViewById(R.id.moreDetailTV_underSign);
        oneWordText = (TextView) findViewById(R.id.moreDetail_oneWordDiscription);
        arrowUpView = (LinearLayout) findViewById(R.id.loan_arrowUp);
        ((TextView) amountItem.findViewById(R.id.Tv_detail_text))
                .setText(R.string.loan_money_lable);
        ((TextView) projectNameItem.findViewById(R.id.Tv_detail_text))
                .setText(R.string.loan_project_id);
        ((TextView) repaymentItem.findViewById(R.id.Tv_detail_text))
                .setText(R.string.loan_payment_method);
        ((TextView) remainTimeItem.findViewById(R.id.Tv_detail_text))
                .setText(R.string.loan_remain_time);

        // Runs last so every view it writes has already been found; it does nothing when fromList
        // is false.
        bindSummary(fromList);

    }

    /**
     * Fills the views from the list's LoanItem with the same formatting as bindLoanDetail, except
     * tags, remaining time, repayment mode, progress and button state, which only the detail reply
     * supplies.
     */
    private void bindSummary(boolean flag) {
        if (flag) {
            String rate = loanSummary.getRate();
            String timeLeftAll = loanSummary.getDeadline();
            int peopleNum = loanSummary.getPeopleNum();
            String incomeMoney = loanSummary.getIncomeMoney();
            // The investable amount is an int here and is turned into a string for formatMoney; 0
            // or less hides the text.
            int underSign = loanSummary.getInvestableAmount();
            String oneWord = loanSummary.getOneWord();
            String projectName = loanSummary.getName();
            String projectNameTwo = loanSummary.getSubName();
            int projectAmount = loanSummary.getAmount();
            String moneySign = loanSummary.getMoneySign();
            if (rate.contains(",")) {
                rateText.setText(buildRateText(rate));
            } else {
                rateText.setText(buildBigText(rate + "%"));
            }
            String[] timeLeft = timeLeftAll.split(",");
            String timeLeftNum = timeLeft[0];
            String timeLeftUnit = timeLeft[1];

            deadlineText.setText(buildBigText(timeLeftNum + timeLeftUnit));
            peopleNumText.setText(peopleNum + "");
            incomeText.setText(incomeMoney);
            if (underSign > 0) {
                investableText.setVisibility(View.VISIBLE);
                investableText.setText("可投金额" +
                        formatMoney(underSign + ""));
            } else {
                investableText.setVisibility(View.GONE);
            }
            ((TextView) projectNameItem.findViewById(R.id.Tv_detail_tip))
                    .setText(nonEmptyOrBlank(projectName
                            + nonEmptyOrBlank(projectNameTwo)));
            ((TextView) amountItem.findViewById(R.id.Tv_detail_tip))
                    .setText(formatWanAmount(projectAmount));
            if (!CommonUtils.isEmptyString(oneWord)) {
                oneWordText.setVisibility(View.VISIBLE);
                oneWordText.setText(oneWord);
            }
            if (!CommonUtils.isEmptyString(moneySign)) {
                signText.setVisibility(View.VISIBLE);
                setSignMargin(signText, moneySign);
                signText.setText(moneySign);
            } else {
                signText.setVisibility(View.GONE);
            }
        }
    }

    private void initRemarkItems() {
        // Both rows include the same item layout, so the four slot ids repeat; each slot is looked
        // up inside its own row, since a lookup from the activity would find only the first row's
        // match.
        remarkDivider = (View) findViewById(R.id.moreDetail_remark_line);
        remarkRowOne = (LinearLayout) findViewById(R.id.moreDetail_remark_lineOne);
        remarkItemOne = (LinearLayout) remarkRowOne
                .findViewById(R.id.loan_remark_item_first);
        remarkItemTwo = (LinearLayout) remarkRowOne
                .findViewById(R.id.loan_remark_item_two);
        remarkItemThree = (LinearLayout) remarkRowOne
                .findViewById(R.id.loan_remark_item_three);
        remarkItemFour = (LinearLayout) remarkRowOne
                .findViewById(R.id.loan_remark_item_four);

        remarkRowTwo = (LinearLayout) findViewById(R.id.moreDetail_remark_lineTwo);
        remarkItemFive = (LinearLayout) remarkRowTwo
                .findViewById(R.id.loan_remark_item_first);
        remarkItemSix = (LinearLayout) remarkRowTwo
                .findViewById(R.id.loan_remark_item_two);
        remarkItemSeven = (LinearLayout) remarkRowTwo
                .findViewById(R.id.loan_remark_item_three);
        remarkItemEight = (LinearLayout) remarkRowTwo
                .findViewById(R.id.loan_remark_item_four);

        remarkItems = new ArrayList<LinearLayout>();
        remarkItems.add(remarkItemOne);
        remarkItems.add(remarkItemTwo);
        remarkItems.add(remarkItemThree);
        remarkItems.add(remarkItemFour);
        remarkItems.add(remarkItemFive);
        remarkItems.add(remarkItemSix);
        remarkItems.add(remarkItemSeven);
        remarkItems.add(remarkItemEight);
    }

    /**
     * Writes each tag's name, value and optional colour into the slot with the same index. Null or
     * empty tags change nothing. Up to four tags use row one only; more show both rows, the first
     * four in row one and the next ones in row two, capped by Math.min at eight slots, so with 10
     * tags, tags 8 and 9 are not shown. Slots past the tag count are left as they were.
     */
    private void fillRemarks() {
        int fillNum = 4;
        ArrayList<ProjectTag> tags = loanDetail.getTags();
        if (tags != null && tags.size() > 0) {
            if (tags.size() <= 4) { // one row
                remarkRowOne.setVisibility(View.VISIBLE);
                remarkDivider.setVisibility(View.VISIBLE);
                for (int i = 0; i < tags.size(); i++) {
                    ProjectTag tag = tags.get(i);
                    LinearLayout item = remarkItems.get(i);
                    TextView tip = (TextView) item
                            .findViewById(R.id.loan_detail_remark_tip);
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(tag.getName());
                    TextView value = (TextView) item
                            .findViewById(R.id.loan_detail_remark_value);
                    value.setText(tag.getValue());
                    // The tip background must be a GradientDrawable, mutated so that each tip keeps
                    // its own colour. Color.parseColor accepts
                    // forms such as "#RRGGBB" and throws IllegalArgumentException on unknown
                    // strings.
                    GradientDrawable rect = (GradientDrawable) tip
                            .getBackground().mutate();
                    // An empty colour leaves the background's existing colour.
                    if (!CommonUtils.isEmptyString(tag.getColor()))
                        rect.setColor(Color.parseColor(tag.getColor()));
                }
            } else { // two rows
                remarkRowOne.setVisibility(View.VISIBLE);
                remarkRowTwo.setVisibility(View.VISIBLE);
                remarkDivider.setVisibility(View.VISIBLE);
                for (int i = 0; i < 4; i++) {
                    ProjectTag tag = tags.get(i);
                    LinearLayout item = remarkItems.get(i);
                    TextView tip = (TextView) item
                            .findViewById(R.id.loan_detail_remark_tip);
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(tag.getName());
                    TextView value = (TextView) item
                            .findViewById(R.id.loan_detail_remark_value);
                    value.setText(tag.getValue());
                    GradientDrawable rect = (GradientDrawable) tip
                            .getBackground().mutate();
                    if (!CommonUtils.isEmptyString(tag.getColor()))
                        rect.setColor(Color.parseColor(tag.getColor()));
                }
                // fillNum is 4, so this continues where the first loop stopped.
                for (int i = fillNum; i < Math.min(tags.size(), remarkItems.size()); i++) {
                    ProjectTag tag = tags.get(i);
                    LinearLayout item = remarkItems.get(i);
                    TextView tip = (TextView) item
                            .findViewById(R.id.loan_detail_remark_tip);
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(tag.getName());
                    TextView value = (TextView) item
                            .findViewById(R.id.loan_detail_remark_value);
                    value.setText(tag.getValue());
                    GradientDrawable rect = (GradientDrawable) tip
                            .getBackground().mutate();
                    if (!CommonUtils.isEmptyString(tag.getColor()))
                        rect.setColor(Color.parseColor(tag.getColor()));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Tv_project_bid_sure:
                if (!CommonUtils.isEmptyString(loanId)
                        && loanDetail != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoanInvestActivity.class);
                    intent.putExtra("data", this.loanDetail);
                    intent.putExtra("projectId", loanId);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.loan_arrowUp:
                pullToScroll.expandPanel();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);
        // An OK result from the invest screen closes this detail screen too.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!CommonUtils.isEmptyString(loanId)) {
            pullToScroll.collapsePanel();
            scrollView.scrollToSlowly(0, 0, 2000);
            loadDetail(loanId);
        }
    }

    /**
     * Called only for rates containing a comma. "a,b" becomes "a+b" with the span over "+b", e.g.
     * "8,2" gives "8+2" spanned from index 1 to 3, then a separately spanned "%" is appended; both
     * spans use the same white colour and big text size.
     */
    private SpannableStringBuilder buildRateText(String rate) {
        String[] array = rate.split(",");
        if (array[1] == null)
            array[1] = "";
        int color = getResources().getColor(R.color.white_color);
        int textSize1 = (int) getResources().getDimension(
                R.dimen.loan_Bigtext_size);
        int textSize2 = (int) getResources().getDimension(
                R.dimen.loan_Bigtext_size);
        String all = array[0] + "+" + array[1];
        SpannableStringBuilder styledText = new SpannableStringBuilder();
        styledText.append(CommonUtils.buildColorSpan(all,
                color,
                textSize1,
                array[0].length(),
                all.length()));
        styledText.append(CommonUtils.buildColorSpan("%",
                color,
                textSize2,
                0,
                1));
        return styledText;
    }

    private class TouchConsumer implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Throws NumberFormatException for text BigDecimal cannot parse. The pattern groups by
     * thousands and keeps at most three decimals without trailing zeros, e.g. "1000000" gives
     * "1,000,000".
     */
    private String formatMoney(String money) {
        BigDecimal bigDecimal = new BigDecimal(money);
        DecimalFormat decimalFormat = new DecimalFormat("##,###.###");
        return decimalFormat.format(bigDecimal);
    }

    /**
     * Amounts of at least 10000 are shown in units of ten thousand with the 万 suffix, e.g. 25000
     * gives "2.5万"; smaller ones are grouped, e.g. 9500 gives "9,500".
     */
    private String formatWanAmount(double amount) {
        double dec = amount - 10000;
        if (dec >= 0) {
            return toWanString(amount) + "万";
        } else {
            return formatNumber(amount);
        }

    }

    /**
     * The divisor 10000 has only 2 and 5 as prime factors, so divide without a MathContext always
     * ends; the quotient keeps the scale the exact result needs, so 30000 gives "3" and 25000
     * gives "2.5".
     */
    private String toWanString(double amount) {
        BigDecimal bigDecimal = new BigDecimal(amount);
        bigDecimal = bigDecimal.divide(new BigDecimal(10000));
        bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * Same pattern as formatMoney but from a double; new BigDecimal(double) takes the binary value
     * exactly, so whole amounts format as expected.
     */
    private String formatNumber(double amount) {
        BigDecimal bigDecimal = new BigDecimal(amount);
        DecimalFormat decimalFormat = new DecimalFormat("##,###.###");
        return decimalFormat.format(bigDecimal);
    }

    @SuppressLint("InflateParams")
    private void findFooterViews() {
        footerListView = (PullToBackListView) findViewById(R.id.footer);
        pullToScroll = (PullToScroll) findViewById(R.id.pulltoscroll);
        scrollView = (SlowScrollView) findViewById(R.id.header);
        // The scroll view's first child is the content whose height PullListenerImpl compares
        // against.
        scrollContent = (LinearLayout) scrollView.getChildAt(0);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 3001: {
                Bundle data = msg.getData();
                if ("SUCCESS".equals(data.getString("resultCode"))) {
                    if (data != null) {
                        applyResult(data);
                    }
                } else {
                    Toast.makeText(this, data.getString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
                if (loading) {
                    loading = false;
                    pullToScroll.resetRefresh();
                }
            }
            break;
        }
    }

    /**
     * Replaces loanDetail with the reply's "result" object, which bindLoanDetail reads straight
     * away, so the reply must carry it.
     */
    private void applyResult(Bundle data) {
        if (data != null) {
            loanDetail = (LoanDetail) data.getSerializable("result");
            bindLoanDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared image loader runs while this screen is visible and is released again in
        // onPause.
        ImageLoaderUtils.resumeImageLoader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoaderUtils.releaseImageLoader();
    }

    @Override
    protected void onAsyncIoError(int rest) {
        super.onAsyncIoError(rest);
        if (loading) {
            loading = false;
            pullToScroll.resetRefresh();
        }

        Toast.makeText(this,
                R.string.tip_connect_io_exception,
                Toast.LENGTH_SHORT).show();
        bidButton.setText(R.string.tip_connect_reload);
        bidButton.setOnClickListener(new ReloadClickListener());
    }

    private class ReloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadDetail(loanId);
        }

    }

    @Override
    protected void onAsyncFailure(int errorCode) {
        super.onAsyncFailure(errorCode);
        if (loading) {
            loading = false;
            pullToScroll.resetRefresh();
        }

        Toast.makeText(this,
                R.string.tip_connect_out_of_time,
                Toast.LENGTH_SHORT).show();
        bidButton.setText(R.string.tip_connect_reload);
        bidButton.setOnClickListener(new ReloadClickListener());
    }

    /**
     * Spans only the final character with white colour and big text size, e.g. "9%" is spanned
     * from index 1 to 2, the % sign.
     */
    private Spannable buildBigText(String content) {
        return CommonUtils.buildColorSpan(content,
                getResources().getColor(R.color.white_color),
                (int) getResources().getDimension(R.dimen.loan_Bigtext_size),
                content.length() - 1,
                content.length());
    }

}
