/*
 * Shows a month calendar as the header of a list of repayment entries, and fills both from one
 * request per month. onCreate builds the views and the maps, then loadPayments starts a
 * FetchByTokenTask for the month on show. The reply comes back through onMessage as what 3010, and
 * handleResponse sorts the days into past and future markers for the calendar, indexes the entries
 * by day and lists the whole month. Tapping a day narrows the list to that day, tapping the
 * calendar title brings back the whole month, and paging months or pressing a footer retry control
 * sends a new request. itemsByDate and allItems hold the last month that loaded and are shared by
 * all these handlers.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.PaymentCalendarAdapter;
import com.sylavel.p2p.model.CalendarEntry;
import com.sylavel.p2p.model.DailyLoans;
import com.sylavel.p2p.task.FetchByTokenTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.calendar.CalendarView;
import com.sylavel.p2p.widget.calendar.OnDateSelectedListener;
import com.sylavel.p2p.widget.calendar.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 还款日历
 */
public class PaymentCalendarActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    private CalendarView calendarView; // 日历
    
    private ListView listView;
    
    private PaymentCalendarAdapter adapter;
    
    /**
     * Always stays empty; it is handed back to the adapter when a reply has no days or fails.
     */
    private List<CalendarEntry> items;
    
    /**
     * Holds the latest month request, so a newer request can cancel one that is still running.
     */
    private FetchByTokenTask loadTask;
    
    private ListFootView footerView;
    
    /**
     * Keyed by each DailyLoans date string as received; a day tap finds its entries only when
     * CommonUtils.formatDate builds the identical string.
     */
    private HashMap<String, ArrayList<CalendarEntry>> itemsByDate; // 每日还款数据
    
    /**
     * Entries of every day in the loaded month, in the order the days arrived.
     */
    private ArrayList<CalendarEntry> allItems; // 所有项目,用于放整月的还款数据
    
    /**
     * A "yyyy-MM-dd" string that isPastDate uses to split the response days into past and future.
     */
    private String today; // 当前日期
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_payment_calendar_layout);
        
        setTitleMode(2);
        setTitleRes(R.string.payment_calendar);
        
        initViews();
        // The maps must exist before handleResponse clears and fills them and before the title
        // handler reads allItems.
        initItemMaps();
        // The request key is year + "-" + month of the month on show; MonthChangeHandler sends the
        // same shape with a two-digit month.
        loadPayments(calendarView.getShowYear() + "-" + calendarView.getShowMonth());
    }
    
    /**
     * 初始化第二部分
     * 
     */
    private void initItemMaps() {
        itemsByDate = new HashMap<String, ArrayList<CalendarEntry>>();
        allItems = new ArrayList<CalendarEntry>();
    }
    
    /**
     * 初始化
     */
    private void initViews() {
        // 日历
        View headerView = LayoutInflater.from(this).inflate(R.layout.payment_calendar_calendarview, null);
        // The calendar comes from its own inflated layout and becomes the list header, so it
        // scrolls with the entries.
        calendarView = (CalendarView)headerView.findViewById(R.id.calendarview);
        
        listView = (ListView)findViewById(R.id.user_payment_listview);
        // The header is added before setAdapter, since older Android versions reject headers added
        // afterwards.
        listView.addHeaderView(headerView);
        
        adapter = new PaymentCalendarAdapter(this);
        items = new ArrayList<CalendarEntry>();
        // The adapter starts on the empty list until the first reply arrives.
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // 尾部
        footerView = new ListFootView(this);
        footerView.setViewState(0);
        // The footer controls report to this activity's onClick, which reloads the month on show.
        footerView.getBtnNetworkAfresh().setOnClickListener(this);
        footerView.getBtnServerAfresh().setOnClickListener(this);
        footerView.getBtnServerAfreshS().setOnClickListener(this);
        footerView.getTextView().setOnClickListener(this);
        listView.addFooterView(footerView);
        
        // 监听日历上下月切换
        calendarView.setOnPageChangeListener(new MonthChangeHandler());
        // 监听日历上某一天的点击
        calendarView.setClickDataListener(new DayClickHandler());
        // 监听日历标题的点击
        calendarView.setClickTitleListener(new TitleClickHandler());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so later replies are sorted against the current date.
        today = getToday();
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Goes through the ListView's wrapping adapter so positions that count the header match;
        // header and footer rows give null and are skipped.
        CalendarEntry obj = (CalendarEntry)arg0.getAdapter().getItem(position);
        if (obj != null) {
            String id = obj.getId();
            // Only entries with an id open LoanDetailActivity, which gets that id as the "id"
            // extra.
            if (!CommonUtils.isEmptyString(id)) {
                Intent i = new Intent(this, LoanDetailActivity.class);
                i.putExtra("id", id);
                startActivity(i);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        // Any of the four footer controls retries the month the calendar is showing.
        if ((v == footerView.getBtnNetworkAfresh() || v == footerView.getBtnServerAfresh()
            || v == footerView.getTextView() || v == footerView.getBtnServerAfreshS())) {
            loadPayments(calendarView.getShowYear() + "-" + calendarView.getShowMonth());
        }
    }
    
    /*
     * 查询某月的还款记录
     */
    private void loadPayments(String date) {
        // The dialog is dismissed by onMessage, onAsyncIoError or onAsyncFailure.
        showProgressDialog(this, null, getResources().getString(R.string.tip_connect_loading), true);
        
        footerView.setViewState(0);
        
        // An unfinished earlier request is cancelled, so paging quickly through months leaves only
        // the newest request running.
        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
            loadTask = null;
        }
        
        loadTask = new FetchByTokenTask(this.handler);
        loadTask.execute(new String[] {date});
    }
    
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        
        // Only what 3010 with a bundle is read as a calendar reply, but the dialog is dismissed
        // for any message.
        int what = msg.what;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            switch (what) {
                case 3010:
                    handleResponse(bundle);
                    break;
                default:
                    break;
            }
        }
        
        dismissProgressDialog();
    }
    
    /**
     * 处理还款日历请求结果
     * 
     * @param bundle
     */
    private void handleResponse(Bundle bundle) {
        String resultCode = bundle.getString("resultCode");
        String resultMsg = bundle.getString("resultMsg");
        
        if ("SUCCESS".equals(resultCode)) {
            // "data" holds one DailyLoans per day with repayments, each giving its date and its
            // entries.
            ArrayList<DailyLoans> list = (ArrayList<DailyLoans>)bundle.getSerializable("data");
            if (list != null && list.size() > 0) {
                // The maps are cleared only when new days arrived; a reply with no days keeps the
                // previous index.
                itemsByDate.clear();
                allItems.clear();
                
                HashMap<Integer, ArrayList<String>> map = new HashMap<Integer, ArrayList<String>>();
                
                ArrayList<String> listPast = new ArrayList<String>(); // 历史日期--蓝底
                ArrayList<String> listFuture = new ArrayList<String>(); // 未来日期--绿底
                
                for (int i = 0; i < list.size(); i++) {
                    String day = list.get(i).getDate();
                    ArrayList<CalendarEntry> itemList = list.get(i).getItems();
                    itemsByDate.put(day, itemList);
                    
                    // A day equal to today is not past (isPastDate gives false), so today's
                    // repayments go to the future list.
                    if (isPastDate(today, day)) {
                        listPast.add(day);
                    } else {
                        listFuture.add(day);
                    }
                    
                    // 将当月的还款项目都放进来
                    allItems.addAll(itemList);
                }
                
                // Key 0 holds the days from today on and key 1 the earlier days.
                map.put(0, listFuture);
                map.put(1, listPast);
                
                calendarView.setNewDate(map); // 确定哪天的还款日期上面放置小标记
                
                adapter.setItems(allItems);
                if (allItems.size() == 0) {
                    // State 11 is also what the footer shows when the reply has no days or a
                    // tapped day has no entries.
                    footerView.setViewState(11);
                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                footerView.setViewState(11);
            }
        } else {
            Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
            
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // State 12 marks a failed request; the IO error and timeout handlers set it as well.
            footerView.setViewState(12);
        }
    }
    
    /**
     * 网络IO异常
     */
    @Override
    protected void onAsyncIoError(int what) {
        super.onAsyncIoError(what);
        
        dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
        // Failures clear the list by passing null, not the shared empty list.
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
        footerView.setViewState(12);
    }
    
    /**
     * 请求超时
     */
    @Override
    protected void onAsyncFailure(int what) {
        super.onAsyncFailure(what);
        
        dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
        footerView.setViewState(12);
    }
    
    /**
     * Formats the current moment in the device's default time zone, giving the dash-separated
     * fields that isPastDate splits.
     */
    private String getToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = sdf.format(date);
        
        return formatDate;
    }
    
    /**
     * 判断一个日期(str2)是否早于另一个日期(str1)(不包括当天)
     * 
     * @param str1
     *            date1
     * @param str2
     *            date2
     * 
     * @return true--date2早于date1, false--date2不早于date1
     */
    private boolean isPastDate(String str1, String str2) {
        // Compares year, then month, then day as integers, so leading zeros don't matter ("05" and
        // "5" both give 5). With equal year and month, day 9 against day 10 gives true, and equal
        // days give false. If either string is empty the result is false, so that day is counted
        // as future.
        boolean isPastDate = false;
        
        if (!(CommonUtils.isEmptyString(str1) || CommonUtils.isEmptyString(str2))) {
            String[] date1 = str1.split("-");
            String[] date2 = str2.split("-");
            
            if ((Integer.parseInt(date2[0]) < Integer.parseInt(date1[0]))
                || ((Integer.parseInt(date2[0]) == Integer.parseInt(date1[0]))
                && ((Integer.parseInt(date2[1]) < Integer.parseInt(date1[1]))
                || ((Integer.parseInt(date2[1]) == Integer.parseInt(date1[1]))
                && (Integer.parseInt(date2[2]) < Integer.parseInt(date1[2])))))) {
                isPastDate = true;
            } else {
                isPastDate = false;
            }
        }
        
        return isPastDate;
    }
    
    /**
     * 翻月的响应
     */
    protected class MonthChangeHandler implements OnMonthChangedListener {
        
        @Override
        public void onMonthChanged(String year, String month) {
            // A month of "3" becomes "03" for the key; "12" is left as it is.
            if (Integer.parseInt(month) < 10) {
                month = "0" + month;
            }
            
            loadPayments(year + "-" + month);
        }
        
    }
    
    /**
     * 天的点击响应
     */
    protected class DayClickHandler implements OnDateSelectedListener {
        
        @Override
        public void onDateSelected(String year, String month, String day) {
            // Days without entries, including any day outside the loaded month, show an empty list
            // with footer state 11.
            String date = CommonUtils.formatDate(year, month, day);
            if (itemsByDate.containsKey(date)) {
                ArrayList<CalendarEntry> items = itemsByDate.get(date);
                adapter.setItems(items);
                footerView.setViewState(0);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setItems(null);
                footerView.setViewState(11);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 设置日历title监听器
     * 
     */
    protected class TitleClickHandler implements CalendarView.OnTitleClickListener {
        
        @Override
        public void onClick(View v) {
            // Brings back the whole-month list after a day tap narrowed it.
            footerView.setViewState(0);
            // allItems is null only before initItemMaps runs; in that case the list is left
            // unchanged.
            if (allItems != null) {
                adapter.setItems(allItems);
            } else {
                return;
            }
            if (allItems.size() == 0) {
                footerView.setViewState(11);
            }
            adapter.notifyDataSetChanged();
        }
        
    }
}
