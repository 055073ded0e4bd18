/*
 * Shows loans in four swipeable tabs. Each tab is a pull-to-refresh list with its own adapter,
 * backing list, footer status view and exhausted flag, and loans are fetched in pages by a
 * background task. Header clicks and pager swipes both set currentTab, and every helper uses it to
 * choose which of the four parallel sets of views and lists to touch. loadLoans stores the
 * requesting tab in requestTab and starts the task. onMessage, onAsyncIoError and onAsyncFailure
 * react to code 3001 by updating the current tab's list and footer. Scrolling near the end fetches
 * the page after the last loaded id, pull-to-refresh reloads from the start, and tapping a loan
 * opens a detail screen through the parent activity.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.LoanListAdapter;
import com.sylavel.p2p.adapter.ViewPagerAdapter;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.task.FetchByIdsTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目业务主类
 */
public class ProjectMainActivity extends BasicActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        PullToRefreshListView.OnRefreshListener {
    /**
     * Holds the four tab pages in the order time, rate, deadline, schedule; that order makes the
     * page index the tab number 0 to 3 used by currentTab throughout the class.
     */
    private ViewPager pager;

    // 加载view数组
    private List<View> pageViews;

    /**
     * Page roots inflated from one shared layout, so each page holds its own list under the same
     * view id.
     */
    private View pageTime;

    private View pageRate;

    private View pageDeadline;

    private View pageSchedule;

    /**
     * Tab header labels; setTabStyle colors the selected one and greys the other three.
     */
    private TextView timeText;

    private TextView rateText;

    private TextView deadlineText;

    private TextView scheduleText;

    /**
     * Tab header icons; the deadline icon uses up drawables while the others use down drawables.
     */
    private ImageView timeIcon;

    private ImageView rateIcon;

    private ImageView deadlineIcon;

    private ImageView scheduleIcon;

    /**
     * Underline images; only the selected tab's line is visible.
     */
    private ImageView timeLine;

    private ImageView rateLine;

    private ImageView deadlineLine;

    private ImageView scheduleLine;

    /**
     * Clickable tab headers, each bound in initPager to a TabClickListener carrying its tab index.
     */
    private LinearLayout timeLayout;

    private LinearLayout rateLayout;

    private LinearLayout deadlineLayout;

    private LinearLayout scheduleLayout;

    /**
     * One pull-to-refresh list per page; this activity is the refresh, scroll and item-click
     * listener of all four.
     */
    private PullToRefreshListView listTime;

    private PullToRefreshListView listRate;

    private PullToRefreshListView listDeadline;

    private PullToRefreshListView listSchedule;

    /**
     * Adapters all built with the same listMode and the base class handler, each holding one of
     * the backing lists below.
     */
    private LoanListAdapter timeAdapter;

    private LoanListAdapter rateAdapter;

    private LoanListAdapter deadlineAdapter;

    private LoanListAdapter scheduleAdapter;

    /**
     * Backing lists given to the adapters in initLists; onMessage clears and appends to these same
     * objects in place, then passes each list back to its adapter before notifying it.
     */
    private List<LoanItem> timeLoans;

    private List<LoanItem> rateLoans;

    private List<LoanItem> deadlineLoans;

    private List<LoanItem> scheduleLoans;

    /**
     * Footer status views at the bottom of each list. The integer passed to setViewState selects
     * what they show, and loadLoans reads it back through currentViewState to check for state 1,
     * which it sets itself before a load.
     */
    private ListFootView timeStateView;

    private ListFootView rateStateView;

    private ListFootView deadlineStateView;

    private ListFootView scheduleStateView;

    // 异步任务
    private FetchByIdsTask loanTask;

    /**
     * Set when a batch returns fewer than 20 items or the server reports LOAN_NOT_FIND; onScroll
     * then requests no further pages for that tab until a successful refresh clears it.
     */
    private boolean timeNoMore = false;

    private boolean rateNoMore = false;

    private boolean deadlineNoMore = false;

    private boolean scheduleNoMore = false;

    // 刷新
    boolean refreshing = false;

    // 当前页面
    private int currentTab = 0;

    /**
     * Passed unchanged to every adapter constructor; nothing in this class changes it.
     */
    private int listMode = 1;

    // 上次加载出来的最后项目id
    private int lastLoanId;

    // 请求tab
    private int requestTab;

    /**
     * Layout and title are set before the helpers run. bindViews must come before initPager, which
     * attaches listeners to the header layouts and calls setTabStyle. initLists must follow
     * initPager because it uses the lists found inside the inflated pages and ends by starting the
     * first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.project_activity);
        setTitleMode(1);
        setTitleRes(R.string.project);

        bindViews();
        initPager();
        initLists();
    }

    /**
     * Looks up the pager and each header's label, layout, icon and underline in the activity
     * layout; the lists are not looked up here because they live in pages inflated later.
     */
    private void bindViews() {
        pager = (ViewPager) findViewById(R.id.vp_project);

        timeText = (TextView) findViewById(R.id.tv_loan_time);
        rateText = (TextView) findViewById(R.id.tv_loan_rate);
        deadlineText = (TextView) findViewById(R.id.tv_loan_deadline);
        scheduleText = (TextView) findViewById(R.id.tv_loan_schedule);

        rateLayout = (LinearLayout) findViewById(R.id.ll_loan_rate);
        timeLayout = (LinearLayout) findViewById(R.id.ll_loan_time);
        deadlineLayout = (LinearLayout) findViewById(R.id.ll_loan_deadline);
        scheduleLayout = (LinearLayout) findViewById(R.id.ll_loan_schedule);

        timeIcon = (ImageView) findViewById(R.id.iv_loan_time_left);
        rateIcon = (ImageView) findViewById(R.id.iv_loan_rate_left);
        deadlineIcon = (ImageView) findViewById(R.id.iv_loan_deadline_center);
        scheduleIcon = (ImageView) findViewById(R.id.iv_loan_schedule_right);

        timeLine = (ImageView) findViewById(R.id.iv_loan_time_line);
        rateLine = (ImageView) findViewById(R.id.iv_loan_rate_line);
        deadlineLine = (ImageView) findViewById(R.id.iv_loan_deadline_line);
        scheduleLine = (ImageView) findViewById(R.id.iv_loan_schedule_line);
    }

    /**
     * Binds each header to its tab index, inflates the four pages and hands them to the pager in
     * tab order. The activity listens for page changes so that swipes update currentTab the same
     * way header clicks do. Item 0 and its header style are then set explicitly.
     */
    private void initPager() {
        timeLayout.setOnClickListener(new TabClickListener(0));
        rateLayout.setOnClickListener(new TabClickListener(1));
        deadlineLayout.setOnClickListener(new TabClickListener(2));
        scheduleLayout.setOnClickListener(new TabClickListener(3));

        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        pageTime = inflater.inflate(R.layout.project_view_layout, null);
        pageRate = inflater.inflate(R.layout.project_view_layout, null);
        pageDeadline = inflater.inflate(R.layout.project_view_layout, null);
        pageSchedule = inflater.inflate(R.layout.project_view_layout, null);

        // The pages are not attached to the window yet, so each list must be found on its own page
        // root rather than through the activity.
        listTime = (PullToRefreshListView) pageTime.findViewById(R.id.listview);
        listRate = (PullToRefreshListView) pageRate.findViewById(R.id.listview);
        listDeadline = (PullToRefreshListView) pageDeadline
                .findViewById(R.id.listview);
        listSchedule = (PullToRefreshListView) pageSchedule
                .findViewById(R.id.listview);

        pageViews.add(pageTime);
        pageViews.add(pageRate);
        pageViews.add(pageDeadline);
        pageViews.add(pageSchedule);

        // The order of pageViews fixes page index to tab number and matches the indexes given to
        // TabClickListener above.
        pager.setAdapter(new ViewPagerAdapter(pageViews));
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(0);

        setTabStyle(0);
    }

    /**
     * Builds a footer status view for each list with its two retry buttons routed to onClick.
     * Registers this activity as each list's refresh, scroll and item listener and connects each
     * adapter to its own empty backing list. Footers are added before setAdapter, which older
     * Android list views require. Ends with loadLoans(-1) for tab 0, the start id every fresh load
     * uses.
     */
    private void initLists() {
        timeStateView = new ListFootView(this);
        timeStateView.setViewState(0);
        timeStateView.getBtnNetworkAfresh().setOnClickListener(this);
        timeStateView.getBtnServerAfresh().setOnClickListener(this);

        rateStateView = new ListFootView(this);
        rateStateView.setViewState(0);
        rateStateView.getBtnNetworkAfresh().setOnClickListener(this);
        rateStateView.getBtnServerAfresh().setOnClickListener(this);

        deadlineStateView = new ListFootView(this);
        deadlineStateView.setViewState(0);
        deadlineStateView.getBtnNetworkAfresh().setOnClickListener(this);
        deadlineStateView.getBtnServerAfresh().setOnClickListener(this);

        scheduleStateView = new ListFootView(this);
        scheduleStateView.setViewState(0);
        scheduleStateView.getBtnNetworkAfresh().setOnClickListener(this);
        scheduleStateView.getBtnServerAfresh().setOnClickListener(this);

        listTime.addFooterView(timeStateView);
        listTime.setonRefreshListener(this);
        listTime.setOnScrollListener(this);
        listTime.setOnItemClickListener(this);

        listRate.addFooterView(rateStateView);
        listRate.setonRefreshListener(this);
        listRate.setOnScrollListener(this);
        listRate.setOnItemClickListener(this);

        listDeadline.addFooterView(deadlineStateView);
        listDeadline.setonRefreshListener(this);
        listDeadline.setOnScrollListener(this);
        listDeadline.setOnItemClickListener(this);

        listSchedule.addFooterView(scheduleStateView);
        listSchedule.setonRefreshListener(this);
        listSchedule.setOnScrollListener(this);
        listSchedule.setOnItemClickListener(this);

        timeAdapter = new LoanListAdapter(this, listMode, handler);
        rateAdapter = new LoanListAdapter(this, listMode, handler);
        deadlineAdapter = new LoanListAdapter(this, listMode, handler);
        scheduleAdapter = new LoanListAdapter(this, listMode, handler);

        timeLoans = new ArrayList<LoanItem>();
        rateLoans = new ArrayList<LoanItem>();
        deadlineLoans = new ArrayList<LoanItem>();
        scheduleLoans = new ArrayList<LoanItem>();

        timeAdapter.setLoanItems(timeLoans);
        rateAdapter.setLoanItems(rateLoans);
        deadlineAdapter.setLoanItems(deadlineLoans);
        scheduleAdapter.setLoanItems(scheduleLoans);

        listTime.setAdapter(timeAdapter);
        listRate.setAdapter(rateAdapter);
        listDeadline.setAdapter(deadlineAdapter);
        listSchedule.setAdapter(scheduleAdapter);

        loadLoans(-1);
    }

    /**
     * Only forwards to the framework's onActivityResult. It is not an override, so it runs only
     * when some caller invokes it by name.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the loan task's replies under code 3001 and, for any message, a status code carried
     * in the "msg" string. Replies change lists and footers only while requestTab still equals
     * currentTab, so a reply for a tab the user has left is dropped apart from the refresh reset.
     * All updates go to the current tab.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        int waht = msg.what;
        Bundle params = msg.getData();

        switch (waht) {
            case 3001:
                if (msg.getData() != null) {
                    Bundle msgData = msg.getData();
                    String resultCode = msgData.getString("resultCode");
                    String resultMsg = msgData.getString("resultMsg");

                    // Called before the tab check, so it resets the pull header of whatever tab is
                    // current, even for a stale reply.
                    finishRefresh();

                    if (requestTab == currentTab) {
                        if ("SUCCESS".equals(resultCode)) {
                            Serializable sdata = msgData.getSerializable("data");
                            // A missing data value becomes null and is treated below like an empty
                            // batch.
                            ArrayList<LoanItem> items = sdata != null ? (ArrayList<LoanItem>) sdata : null;

                            // On a refresh the old items are dropped and the exhausted flag is
                            // cleared before appending, so the list shows just the first batch;
                            // the list also jumps back to its first row.
                            if (refreshing) {
                                refreshing = false;
                                finishRefreshAndScrollTop();
                                if (currentTab == 0) {
                                    timeLoans.clear();
                                    timeNoMore = false;
                                } else if (currentTab == 1) {
                                    rateLoans.clear();
                                    rateNoMore = false;
                                } else if (currentTab == 2) {
                                    deadlineLoans.clear();
                                    deadlineNoMore = false;
                                } else if (currentTab == 3) {
                                    scheduleLoans.clear();
                                    scheduleNoMore = false;
                                }
                            }

                            // Appends the batch in place; the same list object is passed back to
                            // its adapter before the adapter is notified.
                            if (items != null && !items.isEmpty()) {
                                if (currentTab == 0) {
                                    timeLoans.addAll(items);
                                    timeAdapter.setLoanItems(timeLoans);
                                    timeAdapter.notifyDataSetChanged();
                                } else if (currentTab == 1) {
                                    rateLoans.addAll(items);
                                    rateAdapter.setLoanItems(rateLoans);
                                    rateAdapter.notifyDataSetChanged();
                                } else if (currentTab == 2) {
                                    deadlineLoans.addAll(items);
                                    deadlineAdapter.setLoanItems(deadlineLoans);
                                    deadlineAdapter.notifyDataSetChanged();
                                } else if (currentTab == 3) {
                                    scheduleLoans.addAll(items);
                                    scheduleAdapter.setLoanItems(scheduleLoans);
                                    scheduleAdapter.notifyDataSetChanged();
                                }
                            }

                            // The footer first returns to state 0. A batch smaller than 20, or
                            // none, marks the tab exhausted and switches the footer to state 4.
                            // Example: 20 items leave paging open, while 13 items end it.
                            if (currentTab == 0) {
                                timeStateView.setViewState(0);
                                if (items == null || items.size() < 20) {
                                    timeNoMore = true;
                                    setFooterState(4);
                                }
                            } else if (currentTab == 1) {
                                rateStateView.setViewState(0);
                                if (items == null || items.size() < 20) {
                                    rateNoMore = true;
                                    setFooterState(4);
                                }
                            } else if (currentTab == 2) {
                                deadlineStateView.setViewState(0);
                                if (items == null || items.size() < 20) {
                                    deadlineNoMore = true;
                                    setFooterState(4);
                                }
                            } else if (currentTab == 3) {
                                scheduleStateView.setViewState(0);
                                if (items == null || items.size() < 20) {
                                    scheduleNoMore = true;
                                    setFooterState(4);
                                }
                            }
                        } else if ("LOAN_NOT_FIND".equals(resultCode)) {
                            // The tab is marked exhausted. Its footer shows state 4 when earlier
                            // items remain, or state 7 when the list is empty, as after a refresh
                            // that cleared it.
                            if (refreshing) {
                                refreshing = false;
                                finishRefreshAndScrollTop();
                                if (currentTab == 0) {
                                    timeLoans.clear();
                                } else if (currentTab == 1) {
                                    rateLoans.clear();
                                } else if (currentTab == 2) {
                                    deadlineLoans.clear();
                                } else if (currentTab == 3) {
                                    scheduleLoans.clear();
                                }
                            }
                            if (currentTab == 0) {
                                timeNoMore = true;
                                if (timeLoans != null && !timeLoans.isEmpty()) {
                                    setFooterState(4);
                                } else {
                                    timeStateView
                                            .setViewState(7);
                                }
                            } else if (currentTab == 1) {
                                rateNoMore = true;
                                if (rateLoans != null && !rateLoans.isEmpty()) {
                                    setFooterState(4);
                                } else {
                                    rateStateView
                                            .setViewState(7);
                                }
                            } else if (currentTab == 2) {
                                deadlineNoMore = true;
                                if (deadlineLoans != null
                                        && !deadlineLoans.isEmpty()) {
                                    setFooterState(4);
                                } else {
                                    deadlineStateView
                                            .setViewState(7);
                                }
                            } else if (currentTab == 3) {
                                scheduleNoMore = true;
                                if (scheduleLoans != null
                                        && !scheduleLoans.isEmpty()) {
                                    setFooterState(4);
                                } else {
                                    scheduleStateView
                                            .setViewState(7);
                                }
                            }
                        } else {
                            // Any other result code: a refresh ends with footer state 0 and the
                            // server's resultMsg as a toast, while a paging load leaves the footer
                            // in state 3.
                            if (refreshing) {
                                refreshing = false;
                                finishRefreshAndScrollTop();
                                setFooterState(0);
                                Toast.makeText(this, resultMsg,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                setFooterState(3);
                            }
                        }
                    }
                }
                break;
        }

        // Runs after the switch for every message, not only 3001. When msg contains "code", the
        // characters from index 4 on are taken as the status, so "code404" gives "404" and
        // "code503" gives 503. For 404, or for 500 and above, a tab that already has items gets
        // footer state 0 and a toast, and an empty tab gets footer state 9 or 10. Other codes do
        // nothing, and a non-numeric remainder makes parseInt throw NumberFormatException.
        if (requestTab == currentTab) {
            String msgStr = params.getString("msg");

            if (!CommonUtils.isEmptyString(msgStr) && msgStr.contains("code")) {
                String code = msgStr.substring(4, msgStr.length());

                if ("404".equals(code)) {
                    List<LoanItem> loans = currentLoans();
                    if (loans != null && !loans.isEmpty()) {
                        setFooterState(0);
                        Toast.makeText(
                                this,
                                getResources()
                                        .getString(R.string.tip_server_error_no),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        setFooterState(9);
                    }
                } else {
                    if (Integer.parseInt(code) >= 500) {
                        List<LoanItem> loans = currentLoans();
                        if (loans != null && !loans.isEmpty()) {
                            setFooterState(0);
                            Toast.makeText(
                                    this,
                                    getResources()
                                            .getString(
                                                    R.string.tip_server_error_busy),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            setFooterState(10);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a fetch for the current tab after startLoanId, or from the start with -1. If the
     * footer already shows state 1, it is reset to 0 and any unfinished task is cancelled, so only
     * the newest request keeps running. requestTab records the requesting tab so onMessage can
     * ignore replies once the user has switched tabs.
     */
    private void loadLoans(int startLoanId) {
        if (currentViewState() == 1) {
            if (currentTab == 0) {
                timeStateView.setViewState(0);
            } else if (currentTab == 1) {
                rateStateView.setViewState(0);
            } else if (currentTab == 2) {
                deadlineStateView.setViewState(0);
            } else if (currentTab == 3) {
                scheduleStateView.setViewState(0);
            }
            if (loanTask != null
                    && loanTask.getStatus() != AsyncTask.Status.FINISHED) {
                loanTask.cancel(true);
                loanTask = null;
            }
        }

        if (!refreshing) {
            // Non-refresh loads set footer state 1, which a repeated call then finds in the check
            // above; refresh loads leave the footer unchanged.
            setFooterState(1);
        }

        requestTab = currentTab;
        // Maps tab index to request type: tab 0 to 4, tab 1 to 1, tab 2 to 2, tab 3 to 3. The
        // final else yields 0 only for an index outside 0 to 3.
        int type = 3;
        if (currentTab == 0) {
            type = 4;
        } else if (currentTab == 1) {
            type = 1;
        } else if (currentTab == 2) {
            type = 2;
        } else if (currentTab == 3) {
            type = 3;
        } else {
            type = 0;
        }

        // A new task is created on each call because an AsyncTask can execute only once; it is
        // given the shared handler and the type and start id as its arguments.
        loanTask = new FetchByIdsTask(handler);
        loanTask.execute(type, startLoanId);
    }

    /**
     * initLists registers the footers' network and server retry buttons here. Either button
     * reloads the current tab from the start with -1, whichever tab's footer it belongs to. A
     * click on a footer view itself reloads only when the current tab has no items.
     */
    @Override
    public void onClick(View v) {
        if (v == rateStateView || v == deadlineStateView
                || v == scheduleStateView || v == timeStateView) {
            List<LoanItem> items = currentLoans();
            if (items == null || items.isEmpty()) {
                loadLoans(-1);
            }
        }

        if (v == rateStateView.getBtnNetworkAfresh()
                || v == deadlineStateView.getBtnNetworkAfresh()
                || v == scheduleStateView.getBtnNetworkAfresh()
                || v == timeStateView.getBtnNetworkAfresh()) {
            loadLoans(-1);
        } else {
            if (v == rateStateView.getBtnServerAfresh()
                    || v == deadlineStateView.getBtnServerAfresh()
                    || v == scheduleStateView.getBtnServerAfresh()
                    || v == timeStateView.getBtnServerAfresh()) {
                loadLoans(-1);
            }
        }
    }

    /**
     * The list position counts header rows, so a header count is subtracted before the current
     * tab's adapter is asked for the loan. A found loan is put in a Bundle under "loan", that
     * Bundle becomes the "loan" extra, and startDetail picks the target class from the loan's
     * type. Nothing opens when the lookup yields null.
     */
    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position,
                            long arg3) {
        LoanItem loan = null;
        if (currentTab == 0) {
            loan = timeAdapter.getLoanItem(position - listRate.getHeaderViewsCount());
        } else if (currentTab == 1) {
            loan = rateAdapter.getLoanItem(position - listRate.getHeaderViewsCount());
        } else if (currentTab == 2) {
            loan = deadlineAdapter.getLoanItem(position - listRate.getHeaderViewsCount());
        } else if (currentTab == 3) {
            loan = scheduleAdapter.getLoanItem(position - listRate.getHeaderViewsCount());
        }
        if (loan != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("loan", loan);
            Intent intent = new Intent();
            intent.putExtra("loan", bundle);
            intent.setClass(getParent(), LoanDetailActivity.class);
            startDetail(intent, loan.getLoanType());
        }
    }

    /*
     * 跳转到详细界面
     */
    private void startDetail(Intent intent, int type) {
        // Type 0 opens LoanDetailHplanActivity and type 1 opens LoanDetailActivity; any other type
        // keeps the class the caller already set. The intent is started through getParent(), which
        // is non-null only when this activity is embedded in a parent activity.
        if (type == 0) {
            intent.setClass(getParent(), LoanDetailHplanActivity.class);
        } else if (type == 1) {
            intent.setClass(getParent(), LoanDetailActivity.class);
        }

        getParent().startActivity(intent);
    }

    /**
     * Left empty; loading more is driven entirely from onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Runs on scroll callbacks from any of the four lists but always works on the current tab's
     * loans. It triggers when the visible window ends one row before the last row, for example 5 +
     * 16 == 22 - 1. A next page is requested only when the item count is a positive multiple of
     * 20, so 40 items load more but 35 do not, and only while the tab's exhausted flag is clear.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        List<LoanItem> loans = currentLoans();

        if (totalItemCount > 1
                && firstVisibleItem + visibleItemCount == totalItemCount - 1) {
            if (!loans.isEmpty()) {
                // The last loan's id string is parsed as the paging cursor passed to loadLoans; a
                // non-numeric id makes parseInt throw NumberFormatException.
                lastLoanId = Integer.parseInt(loans.get(loans.size() - 1).getLoanId());
                if (loans.size() >= 20 && loans.size() % 20 == 0) {
                    if (currentTab == 0) {
                        if (!timeNoMore) {
                            timeNoMore = false;
                            loadLoans(lastLoanId);
                        }
                    } else if (currentTab == 1) {
                        if (!rateNoMore) {
                            rateNoMore = false;
                            loadLoans(lastLoanId);
                        }
                    } else if (currentTab == 2) {
                        if (!deadlineNoMore) {
                            deadlineNoMore = false;
                            loadLoans(lastLoanId);
                        }
                    } else if (currentTab == 3) {
                        if (!scheduleNoMore) {
                            scheduleNoMore = false;
                            loadLoans(lastLoanId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the load as a refresh so that onMessage replaces the list instead of appending, then
     * reloads from the start.
     */
    @Override
    public void onPullRefresh() {
        refreshing = true;
        loadLoans(-1);
    }

    /**
     * Maps currentTab to its backing list; returns null for any index outside 0 to 3.
     */
    private List<LoanItem> currentLoans() {
        List<LoanItem> loans = null;
        if (currentTab == 0) {
            loans = timeLoans;
        } else if (currentTab == 1) {
            loans = rateLoans;
        } else if (currentTab == 2) {
            loans = deadlineLoans;
        } else if (currentTab == 3) {
            loans = scheduleLoans;
        }
        return loans;
    }

    /**
     * Reads the current tab's footer state; returns 0 for any index outside 0 to 3.
     */
    private int currentViewState() {
        int viewState;
        if (currentTab == 0) {
            viewState = timeStateView.getViewState();
        } else if (currentTab == 1) {
            viewState = rateStateView.getViewState();
        } else if (currentTab == 2) {
            viewState = deadlineStateView.getViewState();
        } else if (currentTab == 3) {
            viewState = scheduleStateView.getViewState();
        } else {
            viewState = 0;
        }
        return viewState;
    }

    /**
     * Applies a footer state to the current tab's footer only; an index outside 0 to 3 changes
     * nothing.
     */
    private void setFooterState(int viewState) {
        if (currentTab == 0) {
            timeStateView.setViewState(viewState);
        } else if (currentTab == 1) {
            rateStateView.setViewState(viewState);
        } else if (currentTab == 2) {
            deadlineStateView.setViewState(viewState);
        } else if (currentTab == 3) {
            scheduleStateView.setViewState(viewState);
        }
    }

    /**
     * Ends the pull-to-refresh on the current tab's list and jumps to its first row; onMessage
     * uses it when a refresh reply replaces the list.
     */
    private void finishRefreshAndScrollTop() {
        if (currentTab == 0) {
            listTime.reset();
            listTime.setSelection(0);
        } else if (currentTab == 1) {
            listRate.reset();
            listRate.setSelection(0);
        } else if (currentTab == 2) {
            listDeadline.reset();
            listDeadline.setSelection(0);
        } else if (currentTab == 3) {
            listSchedule.reset();
            listSchedule.setSelection(0);
        }
    }

    /**
     * Same as finishRefreshAndScrollTop, but leaves the scroll position where it is.
     */
    private void finishRefresh() {
        if (currentTab == 0) {
            listTime.reset();
        } else if (currentTab == 1) {
            listRate.reset();
        } else if (currentTab == 2) {
            listDeadline.reset();
        } else if (currentTab == 3) {
            listSchedule.reset();
        }
    }

    /**
     * On code 3001 the current footer is set to state 8, then back to 0 when the tab already has
     * loans, so state 8 stays only on an empty list. A pending refresh ends with the connection
     * toast. requestTab is not checked, so these changes land on whichever tab is current.
     */
    @Override
    protected void onAsyncIoError(int what) {
        if (what == 3001) {
            if (currentTab == 0) {
                timeStateView.setViewState(8);
            } else if (currentTab == 1) {
                rateStateView.setViewState(8);
            } else if (currentTab == 2) {
                deadlineStateView.setViewState(8);
            } else if (currentTab == 3) {
                scheduleStateView.setViewState(8);
            }

            List<LoanItem> loans = currentLoans();
            if (loans != null && !loans.isEmpty()) {
                if (currentTab == 0) {
                    timeStateView.setViewState(0);
                } else if (currentTab == 1) {
                    rateStateView.setViewState(0);
                } else if (currentTab == 2) {
                    deadlineStateView.setViewState(0);
                } else if (currentTab == 3) {
                    scheduleStateView.setViewState(0);
                }
            }

            if (refreshing) {
                refreshing = false;
                finishRefresh();
                Toast.makeText(this,
                        R.string.tip_connect_io_exception, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onAsyncFailure(int what) {
        // Same footer handling as onAsyncIoError. A pending refresh ends with the timeout toast.
        if (what == 3001) {
            if (currentTab == 0) {
                timeStateView.setViewState(8);
            } else if (currentTab == 1) {
                rateStateView.setViewState(8);
            } else if (currentTab == 2) {
                deadlineStateView.setViewState(8);
            } else if (currentTab == 3) {
                scheduleStateView.setViewState(8);
            }

            List<LoanItem> loans = currentLoans();
            if (loans != null && !loans.isEmpty()) {
                if (currentTab == 0) {
                    timeStateView.setViewState(0);
                } else if (currentTab == 1) {
                    rateStateView.setViewState(0);
                } else if (currentTab == 2) {
                    deadlineStateView.setViewState(0);
                } else if (currentTab == 3) {
                    scheduleStateView.setViewState(0);
                }
            }

            if (refreshing) {
                refreshing = false;
                finishRefresh();
                Toast.makeText(this,
                        R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Any change in the pager's scroll state stops refreshing on all four lists, so a pull on one
     * page does not stay open while swiping. The null checks skip lists not yet assigned.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (listTime != null) {
            listTime.stopRefresh();
        }
        if (listRate != null) {
            listRate.stopRefresh();
        }
        if (listDeadline != null) {
            listDeadline.stopRefresh();
        }
        if (listSchedule != null) {
            listSchedule.stopRefresh();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Reached from swipes, and from TabClickListener through setCurrentItem when the page actually
     * changes. Cancels any unfinished task and ends a pending refresh, then switches currentTab,
     * restyles the headers and loads the new tab from the start if it has no loans yet. Tabs that
     * already hold loans keep them without reloading. After a header click, currentTab already
     * holds the new index, so the refresh reset applies to the new tab.
     */
    @Override
    public void onPageSelected(int arg0) {
        if (loanTask != null && loanTask.getStatus() != AsyncTask.Status.FINISHED) {
            loanTask.cancel(true);
            loanTask = null;
        }

        if (refreshing) {
            refreshing = false;
            finishRefresh();
        }
        currentTab = arg0;

        setTabStyle(currentTab);

        if (currentLoans().isEmpty()) {
            loadLoans(-1);
        }
    }

    /**
     * Highlights position: its label gets color_2775d9, its underline shows and its icon uses the
     * checked drawable. The other three get project_color_969696, hidden lines and unchecked
     * drawables. The deadline icon always uses up drawables and the others down drawables, and a
     * position outside 0 to 3 changes nothing.
     */
    public void setTabStyle(int position) {
        if (position == 0) {
            timeText.setTextColor(getResources().getColor(R.color.color_2775d9));
            rateText.setTextColor(getResources().getColor(R.color.project_color_969696));
            deadlineText.setTextColor(getResources().getColor(R.color.project_color_969696));
            scheduleText.setTextColor(getResources().getColor(R.color.project_color_969696));

            timeLine.setVisibility(View.VISIBLE);
            rateLine.setVisibility(View.GONE);
            deadlineLine.setVisibility(View.GONE);
            scheduleLine.setVisibility(View.GONE);

            timeIcon.setBackgroundResource(R.drawable.down_checked);
            rateIcon.setBackgroundResource(R.drawable.down_unchecked);
            deadlineIcon.setBackgroundResource(R.drawable.up_unchecked);
            scheduleIcon.setBackgroundResource(R.drawable.down_unchecked);
        } else if (position == 1) {
            timeText.setTextColor(getResources().getColor(R.color.project_color_969696));
            rateText.setTextColor(getResources().getColor(R.color.color_2775d9));
            deadlineText.setTextColor(getResources().getColor(R.color.project_color_969696));
            scheduleText.setTextColor(getResources().getColor(R.color.project_color_969696));

            timeLine.setVisibility(View.GONE);
            rateLine.setVisibility(View.VISIBLE);
            deadlineLine.setVisibility(View.GONE);
            scheduleLine.setVisibility(View.GONE);

            timeIcon.setBackgroundResource(R.drawable.down_unchecked);
            rateIcon.setBackgroundResource(R.drawable.down_checked);
            deadlineIcon.setBackgroundResource(R.drawable.up_unchecked);
            scheduleIcon.setBackgroundResource(R.drawable.down_unchecked);
        } else if (position == 2) {
            timeText.setTextColor(getResources().getColor(R.color.project_color_969696));
            rateText.setTextColor(getResources().getColor(R.color.project_color_969696));
            deadlineText.setTextColor(getResources().getColor(R.color.color_2775d9));
            scheduleText.setTextColor(getResources().getColor(R.color.project_color_969696));

            timeLine.setVisibility(View.GONE);
            rateLine.setVisibility(View.GONE);
            deadlineLine.setVisibility(View.VISIBLE);
            scheduleLine.setVisibility(View.GONE);

            timeIcon.setBackgroundResource(R.drawable.down_unchecked);
            rateIcon.setBackgroundResource(R.drawable.down_unchecked);
            deadlineIcon.setBackgroundResource(R.drawable.up_checked);
            scheduleIcon.setBackgroundResource(R.drawable.down_unchecked);
        } else if (position == 3) {
            timeText.setTextColor(getResources().getColor(R.color.project_color_969696));
            rateText.setTextColor(getResources().getColor(R.color.project_color_969696));
            deadlineText.setTextColor(getResources().getColor(R.color.project_color_969696));
            scheduleText.setTextColor(getResources().getColor(R.color.color_2775d9));

            timeLine.setVisibility(View.GONE);
            rateLine.setVisibility(View.GONE);
            deadlineLine.setVisibility(View.GONE);
            scheduleLine.setVisibility(View.VISIBLE);

            timeIcon.setBackgroundResource(R.drawable.down_unchecked);
            rateIcon.setBackgroundResource(R.drawable.down_unchecked);
            deadlineIcon.setBackgroundResource(R.drawable.up_unchecked);
            scheduleIcon.setBackgroundResource(R.drawable.down_checked);
        }
    }

    /**
     * Header click handler bound to a fixed tab index. It sets currentTab before moving the pager,
     * so onPageSelected sees the new index if the page changes. setTabStyle is then called
     * directly, so the style also updates when the clicked tab is already showing and no page
     * change is reported.
     */
    private class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            currentTab = tabIndex;
            pager.setCurrentItem(tabIndex);
            setTabStyle(tabIndex);
        }
    }
}
