/*
 * Shows the signed-in user's trade records as a paged list that supports pull-to-refresh, loading
 * more on scroll and tapping a row for details. loadRecords decides whether a request may start,
 * using the footer state and the refreshing flag. requestRecords then runs a FilteredListTask,
 * whose result comes back to onMessage under what 2008. onMessage fills or replaces records,
 * stores curPage and maxPage from the reply, and sets the footer state that gates later loads.
 * onScroll asks for curPage + 1 near the list end while curPage < maxPage, and a row tap opens a
 * TradeInfoDialog for that record.
 */
package com.sylavel.p2p.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.TradeRecordAdapter;
import com.sylavel.p2p.model.LoanDetail2;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.FilteredListTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;
import com.sylavel.p2p.widget.TradeInfoDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户交易记录界面Activity
 * 
 */
public class UserTradeRecordActivity extends BasicActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {

	private FilteredListTask recordTask;
	/**
	 * Last page number reported by a successful reply; it starts at 1 so the first request asks
	 * for page 1.
	 */
	private int curPage = 1;
	/**
	 * Stays 0 until the first success, so onScroll's curPage < maxPage test cannot start loading
	 * more before then.
	 */
	private int maxPage = 0;
	private TradeRecordAdapter recordAdapter;// 交易记录列表显示适配器
	private int pageSize = 20;

	private PullToRefreshListView listView;// 交易记录列表刷新框
	/**
	 * Set by a pull refresh and cleared when its reply or failure arrives; while true, non-refresh
	 * loads are refused and the next success replaces the rows instead of appending.
	 */
	private boolean refreshing;// 界面是否处于正在刷新状态
	/**
	 * The adapter is built on this same list instance, so rows added here appear after
	 * notifyDataSetChanged.
	 */
	private List<LoanDetail2> records;// 交易记录信息

	private ListFootView footerView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_trade_record_activity_layout);
		setTitleMode(2);
		setTitleRes(R.string.trade_record);
		records = new ArrayList<LoanDetail2>();
		initViews();
		loadRecords(false, curPage);
	}

	/**
	 * 初始化控件状态
	 */
	private void initViews() {
		footerView = new ListFootView(this);
		footerView.setViewState(0);
		footerView.getBtnNetworkAfresh().setOnClickListener(this);
		footerView.getBtnServerAfresh().setOnClickListener(this);
		listView = (PullToRefreshListView) this
				.findViewById(R.id.lv_trade_record);
		listView.setDividerHeight(0);
		listView.setonRefreshListener(this);
		footerView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.addFooterView(footerView);
		recordAdapter = new TradeRecordAdapter(this, records);
		listView.setAdapter(recordAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 获取交易记录列表信息 需要刷新界面时 则强制刷新当前页
	 * 
	 * @param refresh
	 *            是否需要将界面刷新
	 * @param page
	 *            当前页
	 */
	public void loadRecords(boolean refresh, int page) {

		// A refresh always starts. A normal load starts only if the footer is not in state 1 and
		// no refresh is pending; setting state 1 just before the request marks it in flight, so
		// repeated scroll callbacks do not stack requests.
		if (refresh) {
			refreshing = true;
			footerView.setViewState(0);
			requestRecords(refresh, page);
		} else if (footerView.getViewState() != 1
				&& !refreshing) {
			footerView.setViewState(1);
			requestRecords(refresh, page);
		}
	}

	private void requestRecords(boolean refresh, int page) {

		// Cancels an unfinished earlier task before starting a new one, so a newer request
		// replaces an older one.
		if (recordTask != null && recordTask.getStatus() != AsyncTask.Status.FINISHED) {
			recordTask.cancel(true);
			recordTask = null;
		}

		recordTask = new FilteredListTask(handler);
		HashMap<String, String> params = new HashMap<String, String>();
		// userId is sent only when logged in; otherwise the request goes without it.
		if (CommonUtils.isLoggedIn()) {
			params.put("userId",
					UserSession.INSTANCE.getUserInfo().getUserId());
		}
		// type and typeInfo are always sent empty.
		params.put("type", "");
		params.put("typeInfo", "");
		// Page and size travel as strings, e.g. page 2 with pageSize 20 gives "2" and "20".
		params.put("curPage",
				String.valueOf(page));
		params.put("size",
				String.valueOf(pageSize));

		recordTask.execute(params);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 2008: {
			if (bundle != null) {
				// The footer and pull header are reset first, whatever the outcome.
				footerView.setViewState(0);
				listView.reset();
				String retCode = bundle
						.getString("resultCode");
				if ("SUCCESS".equals(retCode)) {
					curPage = bundle.getInt("curPage");
					maxPage = bundle.getInt("maxPage");
					Serializable mRecords = bundle
							.getSerializable("data");
					ArrayList<LoanDetail2> newRecords = null;
					if (mRecords != null) {
						newRecords = (ArrayList<LoanDetail2>) mRecords;
					}

					// After a pull refresh the old rows are dropped before page 1 is added, and
					// the list scrolls back to the top.
					if (refreshing) {
						refreshing = false;
						records.clear();
						listView.reset();
						listView.setSelection(0);
					}

					if (newRecords != null && !newRecords.isEmpty()) {
						records.addAll(newRecords);
						recordAdapter.setRecords(records);
						recordAdapter.notifyDataSetChanged();
					} else if (records.isEmpty()) {
						footerView.setViewState(7);
					}

					// 如果当前页小于最大页, 则继续
					if (curPage >= maxPage) {
						footerView.setViewState(4);
					} else {
						footerView.setViewState(0);
					}

					// An empty list ends in state 7 even if the last-page check set state 4.
					if (records == null || records.isEmpty()) {
						footerView.setViewState(7);
					}

				} else {// 如果失败，则不判断原因，只当是网络异常无法获取数据处理

					// A failed refresh only ends the refresh. A failed page load sets state 3,
					// which a footer tap treats as retryable.
					if (refreshing) {
						refreshing = false;
						listView.reset();
					} else {
						footerView.setViewState(3);
					}

					Toast.makeText(this,
							bundle.getString("resultMsg"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		}

		// 根据服务器返回的错误码显示提示
		if (bundle != null) {
			// Runs for every message. When "msg" contains "code", the text after its first four
			// characters is taken as a status code, so "code404" yields "404".
			String ret = bundle.getString("msg");
			if (!CommonUtils.isEmptyString(ret) && ret.contains("code")) {
				String code = ret.substring(4, ret.length());
				if ("404".equals(code)) {
					if (records == null || records.isEmpty()) {
						footerView.setViewState(9);
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.tip_server_error_no),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Codes of 500 and above show footer state 10 when nothing is listed, and a
					// busy toast otherwise. Other codes show nothing.
					if (Integer.parseInt(code) >= 500) {
						if (records == null || records.isEmpty()) {
							footerView
									.setViewState(10);
						} else {
							Toast.makeText(
									this,
									getResources().getString(
											R.string.tip_server_error_busy),
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		}

	}

	@Override
	protected void onAsyncIoError(int msgTag) {
		super.onAsyncIoError(msgTag);
		// State 8 applies only while no rows are shown. With rows the footer returns to 0 so the
		// list stays usable.
		footerView.setViewState(8);
		if (records != null && !records.isEmpty()) {
			footerView.setViewState(0);
		}
		// Clearing refreshing here keeps later loads from being refused forever.
		if (refreshing) {
			refreshing = false;
			listView.reset();
		}
		Toast.makeText(this, R.string.tip_connect_io_exception,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int msgTag) {
		super.onAsyncFailure(msgTag);
		footerView.setViewState(8);
		if (records != null && !records.isEmpty()) {
			footerView.setViewState(0);
		}
		if (refreshing) {
			refreshing = false;
			listView.reset();
		}
		Toast.makeText(this, R.string.tip_connect_out_of_time,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == footerView) {
			// Footer taps retry only in states 3, 5 and 6. With rows they ask for the next page,
			// and with none they restart at page 1.
			if (footerView.getViewState() == 3
					|| footerView.getViewState() == 6
					|| footerView.getViewState() == 5) {

				if (records != null && !records.isEmpty()) {
					loadRecords(false, curPage + 1);
				} else {
					loadRecords(false, 1);
				}

			}
		} else if (v == footerView.getBtnNetworkAfresh()) {
			// Both retry buttons reload curPage through loadRecords, so they are ignored while a
			// load is in flight or a refresh is pending.
			loadRecords(false, curPage);
		} else if (v == footerView.getBtnServerAfresh()) {
			loadRecords(false, curPage);
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}

	@Override
	public void onScroll(final AbsListView view,
			final int firstVisibleIndexItem, final int visibleItemCount,
			final int totalItemCount) {

		listView.setFirstItemIndex(firstVisibleIndexItem);
		// totalItemCount includes the header and the footer. For example, with first 10, visible
		// 11 and total 22, 21 >= 21 triggers a load.
		if ((curPage < maxPage
				&& firstVisibleIndexItem + visibleItemCount >= totalItemCount - 1 && records
				.size() > 0)) {
			loadRecords(false, curPage + 1);
		}

	}

	@Override
	public void onPullRefresh() {
		// Resetting curPage first makes the refresh ask for page 1.
		curPage = 1;
		loadRecords(true, curPage);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Header views come before the rows, so their count is subtracted to get the adapter
		// index; a null record is ignored.
		LoanDetail2 rec = recordAdapter.getRecord(position
				- listView.getHeaderViewsCount());
		if (rec != null) {
			new TradeInfoDialog(this, rec).show();
		}
	}

}
