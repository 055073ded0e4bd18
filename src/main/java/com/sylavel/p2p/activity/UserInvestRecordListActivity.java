/*
 * Shows one type of investment record as a paged pull-to-refresh list, with the type taken from
 * the "type" extra. Pages are fetched by a ListQueryTask, and the results come back through
 * onMessage, which merges them into records. The numeric state of the footer view controls both
 * the empty and error display and whether a further page may start loading. Loads are triggered by
 * scrolling near the end, footer retry clicks, pull-to-refresh, or a single onRefresh from the tab
 * host.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.InvestListAdapter;
import com.sylavel.p2p.model.InvestItem;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.ListQueryTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInvestRecordListActivity extends BasicActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {

	/**
	 * Message code that onMessage treats as a page result.
	 */
	private static final int WHAT_LOAD = 2007;
	
	/**
	 * Falls back to this activity when it is not embedded in a parent.
	 */
	private Context parentContext;
	private ListQueryTask loadTask;
	private PullToRefreshListView listView;
	private ListFootView footerView;
	private InvestListAdapter adapter;
	private List<InvestItem> records;
	
	private int pageSize = 20;
	/**
	 * currentPage and maxPage are overwritten from each successful reply; paging continues only
	 * while currentPage < maxPage.
	 */
	private int currentPage = 1;
	private int maxPage = 0;
	
	/**
	 * True only while a pull-to-refresh (dirty) load is in flight. A successful reply then
	 * replaces the list instead of appending to it, and non-dirty loads are blocked meanwhile.
	 */
	private boolean loading;
	
	/**
	 * Makes onRefresh load only the first time the tab is shown.
	 */
	protected boolean autoLoaded = false;
	
	/**
	 * Mapped in requestPage to the "op" parameter: 0 gives "hk", 1 gives "tb", 2 gives "jq".
	 */
	private int recordType; // 0:hk, 1:tb, 2:jq
	
	private boolean needLoadData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		parentContext = getParent();
		if (parentContext == null) {
			parentContext = this;
		}
		
		if (parentContext == null) {
			parentContext = getApplicationContext();
		}
		
		setContentView(R.layout.user_invest_record_list_layout);

		Bundle bundle = getIntent().getExtras();
		recordType = bundle.getInt("type");
		needLoadData = bundle.getBoolean("needLoadData",false);
		records = new ArrayList<InvestItem>();

		initViews();
		// Without the needLoadData extra, the first load waits for onRefresh from the tab host.
		if(needLoadData){
			
			loadPage(false, currentPage);
		}
		// The static flag makes the gesture-lock check run once per process, not once per list.
		if (!SylavelApplication.gestureLockChecked) {
			CommonUtils.checkGestureLock(this);
		}
		SylavelApplication.gestureLockChecked = true;
	}
	
	/**
	 * 初始化页面元素
	 */
	private void initViews() {
		footerView = new ListFootView(this);
		footerView.setViewState(0);
		footerView.getBtnNetworkAfresh().setOnClickListener(this);
		footerView.getBtnServerAfresh().setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.lv_invesr_record);
		listView.setDividerHeight(0);
		listView.setonRefreshListener(this);

		footerView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.addFooterView(footerView);
		adapter = new InvestListAdapter(this, records, recordType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * A dirty load always starts a request and cancels any task still running. A non-dirty load
	 * needs the footer out of state 1 and no refresh in flight, so repeated scroll callbacks start
	 * only one request.
	 */
	public void loadPage(final boolean dirty, final int page) {
		if (dirty) {
			loading = true;
			footerView.setViewState(0);
			requestPage(dirty,page);
		} else {
			if (footerView.getViewState() != 1) {
				if (!loading) {
					footerView.setViewState(1);
					requestPage(dirty, page);
				}
			}
		}
	}
	
	private void requestPage(boolean dirty, int page) {
		// Cancelling an unfinished task leaves only the newest request pending.
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new ListQueryTask(handler);
		HashMap<String, String> param = new HashMap<String, String>();
		
		// userId is sent only for a logged-in session; otherwise the query carries no user.
		if (CommonUtils.isLoggedIn()) {
			param.put("userId", UserSession.INSTANCE.getUserInfo().getUserId());
		}
		// 投资记录
		String records_type = recordType == 0 ? "hk":"";
		// Each assignment overrides the previous one only on its own match, so recordType 1 ends
		// as "tb"; any value outside 0 to 2 leaves "op" empty.
		records_type = recordType == 1? "tb":records_type;
		records_type = recordType == 2? "jq":records_type;
		param.put("op", records_type);
		param.put("curPage", String.valueOf(page));
		param.put("size", String.valueOf(pageSize));
		loadTask.execute(param);
	}
	
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle resultBundle = msg.getData();
		int messageCode = msg.what;

		switch (messageCode) {
		case WHAT_LOAD:
			if (resultBundle != null) {
				footerView.setViewState(0);
				listView.reset();
				String resultCode = resultBundle
						.getString("resultCode");

				if ("SUCCESS".equals(resultCode)) {
					
					currentPage = resultBundle.getInt("curPage");
					maxPage = resultBundle.getInt("maxPage");
					
					Serializable si = resultBundle.getSerializable("data");
					ArrayList<InvestItem> items = null;
					if (si != null) {
						items = (ArrayList<InvestItem>) si;
					}
					
					// A pull-to-refresh reply clears the old rows and scrolls to the top before
					// the new page is appended.
					if (loading) {
						loading = false;
						records.clear();

						listView.reset();
						listView.setSelection(0);
					}
					
					if (items != null && !items.isEmpty()) {
						records.addAll(items);
						adapter.setItems(records);
						adapter.notifyDataSetChanged();
					}
					
					// The second check below sets the final footer state: 7 when no records are
					// held, otherwise 0.
					if (currentPage >= maxPage
							&& (records == null || records.isEmpty())) {
						footerView.setViewState(4);
					} else {
						footerView.setViewState(0);
					}
					
					if (records == null || records.isEmpty()) {
						footerView
								.setViewState(7);
					} else {
						footerView.setViewState(0);
					}
				} else {
					// A failed refresh only resets the pull header. A failed page load sets footer
					// state 3, which onClick accepts as a retry.
					if (loading) {
						loading = false;
						listView.reset();
					}else{
						footerView.setViewState(3);
					}
					Toast.makeText(this,
							resultBundle.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// Expects a value such as "code503": substring(4) drops the first four characters, leaving
		// "503", which is 500 or more. A remainder that is not numeric makes parseInt throw
		// NumberFormatException.
		if (resultBundle != null) {
			String code = resultBundle.getString("msg");
			if (!CommonUtils.isEmptyString(code)) {
				if (code.contains("code")) {
					code = code.substring(4, code.length());
					if ("404".equals(code)) {
						// With rows already shown, a server error is only toasted; on an empty
						// list, footer state 9 (404) or 10 (5xx) is shown.
						if (records != null && !records.isEmpty()) {
							Toast.makeText(
									this,
									getResources().getString(
											R.string.tip_server_error_no),
									Toast.LENGTH_SHORT).show();
						} else {
							footerView
									.setViewState(9);
						}
					} else if (Integer.parseInt(code) >= 500) {
						if (records != null && !records.isEmpty()) {
							Toast.makeText(
									this,
									getResources().getString(
											R.string.tip_server_error_busy),
									Toast.LENGTH_SHORT).show();
						} else {
							footerView
									.setViewState(10);
						}
					}

				}
			}
		}
	}
	
	@Override
	protected void onAsyncIoError(int code) {
		super.onAsyncIoError(code);
		// State 8 lasts only when the list is empty; with rows present it is replaced by 0 at
		// once.
		footerView.setViewState(8);
		if (records != null && !records.isEmpty()) {
			footerView.setViewState(0);
		}
		
		if (loading) {
			loading = false;
			listView.reset();
		}
	}

	@Override
	protected void onAsyncFailure(int code) {
		super.onAsyncFailure(code);
		footerView.setViewState(8);
		if (records != null && !records.isEmpty()) {
			footerView.setViewState(0);
		}
		
		if (loading) {
			loading = false;
			listView.reset();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == footerView) {
			// Footer states 3, 5 and 6 make the footer clickable as a retry: with rows it asks for
			// the next page, otherwise for page 1.
			if (footerView.getViewState() == 3
					|| footerView.getViewState() == 6
					|| footerView.getViewState() == 5) {
				if (records != null && !records.isEmpty()) {
					loadPage(false, currentPage + 1);
				} else {
					loadPage(false,1);
				}
			}
		} else if (v == footerView.getBtnNetworkAfresh()) {
			// Both retry buttons reload currentPage, not the next page.
			loadPage(false,currentPage);
		} else if (v == footerView.getBtnServerAfresh()) {
			loadPage(false,currentPage);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstItemIndex(firstVisibleItem);

		// Fires when the last visible row reaches the second-to-last item, e.g. totalItemCount 22
		// with firstVisibleItem 12 and 9 visible gives 21 >= 21. The records check keeps it from
		// firing before the first page has arrived.
		if ((currentPage < maxPage)
				&& visibleItemCount + firstVisibleItem >= totalItemCount - 1) {
			if (records.size() > 0) {
				loadPage(false, currentPage + 1);
			}
		}

	}

	@Override
	public void onPullRefresh() {
		// Restarts from page 1 as a dirty load, so the reply replaces the list.
		currentPage = 1;
		loadPage(true, currentPage);
	}
	
	@Override
	public void onRefresh() {
		// 页面板切换时自动刷新一次
		if(!autoLoaded){
			// Called when the tab host shows this tab; it loads currentPage once and later calls
			// do nothing.
			loadPage(false, currentPage);
			autoLoaded = true;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Subtracts the header rows so the list position matches the adapter index.
		int headerViewsCount = listView.getHeaderViewsCount();
		InvestItem entry = adapter.getEntry(position - headerViewsCount);

		if (entry != null) {
			String loanId = entry.getId();

			if (!CommonUtils.isEmptyString(loanId)) {
				Intent i = new Intent();
				i.putExtra("id", loanId);
				// The detail screen is started from the parent activity, so this depends on being
				// hosted inside one.
				i.setClass(getParent(), LoanDetailActivity.class);
				Activity context = getParent();
				context.startActivity(i); // 启动详情页面
			}
		}
	}
}
