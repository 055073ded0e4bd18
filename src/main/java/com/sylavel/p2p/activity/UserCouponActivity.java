/*
 * Shows the user's coupons in a paged list with pull-to-refresh and loads further pages as the
 * user scrolls; when opened with isSelectCoupon, it lists only unused coupons and returns the
 * tapped one to the caller. loadCoupons starts a QueryPagedTask whose reply reaches onMessage
 * through the handler, where the page is merged into the shared coupons list. The footer view's
 * state is both a loading guard and a retry target: state 1 blocks more page loads, and the states
 * set after failures make a footer tap retry. The refreshing flag tells the result handlers
 * whether to replace the list or append to it.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.CouponAdapter;
import com.sylavel.p2p.model.Coupon;
import com.sylavel.p2p.task.QueryPagedTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCouponActivity extends BasicActivity implements AbsListView.OnScrollListener, 
     AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {
	private QueryPagedTask loadTask;
	private PullToRefreshListView listView;
	private ListFootView footerView;
	private CouponAdapter couponAdapter;
	private List<Coupon> coupons;
	/**
	 * curPage and maxPage are overwritten by each successful response, and they decide whether
	 * scrolling asks for another page.
	 */
	private int curPage = 1;
	private int maxPage = 0;
	private int pageSize  = 20;
	private boolean refreshing;
	/**
	 * Sent as the task's status filter: "unused" in select mode, empty otherwise.
	 */
	private String status = "";
	/**
	 * May be null when the caller passes no projectId; it is passed to the task unchanged.
	 */
	private String projectId;
	private boolean selectMode = false;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.user_coupon_activity_layout);
		setTitleMode(2);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setImageResource(R.drawable.question_mark_selector);
		getRightButton().setOnClickListener(this);
		
		selectMode = getIntent().getBooleanExtra("isSelectCoupon", false);
		if (selectMode) {
			setTitleRes(R.string.select_coupon);
			status = "unused";
		} else {
			 setTitleRes(R.string.my_coupon);
			 status = "";
		}
		projectId = getIntent().getStringExtra("projectId");
		initViews();
		loadCoupons(false, curPage);
		
		if (!SylavelApplication.gestureLockChecked) {
			CommonUtils.checkGestureLock(this);
		}
		SylavelApplication.gestureLockChecked = true;
	}
	
	private void initViews() {
		coupons = new ArrayList<>();
		footerView = new ListFootView(this);
		footerView.setViewState(0);
		listView = (PullToRefreshListView) findViewById(R.id.lv_my_voucher);
		listView.setDividerHeight(0);
		listView.setonRefreshListener(this);
		footerView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.addFooterView(footerView);
		couponAdapter = new CouponAdapter(this, coupons);
		listView.setAdapter(couponAdapter);
		listView.setOnItemClickListener(this);
	}
	
	public void loadCoupons(boolean isRefresh, int page) {
		// A refresh always starts a load and cancels any pending one. A page load is skipped while
		// the footer is already in state 1 or a refresh is running, so repeated onScroll calls for
		// the same page start only one task.
		if (isRefresh) {
			refreshing  = true;
			startLoadTask(isRefresh, page);
		} else {
			if (footerView.getViewState() != 1 && !refreshing) {
				footerView.setViewState(1);
				startLoadTask(isRefresh, page);
			}
		}
	}

	/**
	 * 开始执行异步读取任务
	 */
	private void startLoadTask(boolean isRefresh, int page) {
		// Only one task is kept: an unfinished earlier task is cancelled before the new one
		// replaces it.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new QueryPagedTask(handler);
		loadTask.execute(String.valueOf(page), String.valueOf(pageSize), status, projectId);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		switch (msg.what) {
			case 2012:

				if (bundle != null) {
					listView.reset();
					String code = bundle.getString("resultCode");
					if (code.equals("SUCCESS")) {
						curPage = bundle.getInt("curPage");
						maxPage = bundle.getInt("maxPage");
						List<Coupon> couponList = null;
						Serializable data = bundle.getSerializable("data");
						if (data != null) {
							couponList = (ArrayList<Coupon>) data;
						}

						// On a refresh the list is cleared before adding, so page 1 replaces the
						// old contents instead of being appended.
						if (refreshing) {
							refreshing = false;
							coupons.clear();
							listView.reset();
							listView.setSelection(0);
						}
						if (couponList != null && !couponList.isEmpty()) {
							coupons.addAll(couponList);
							couponAdapter.setCoupons(coupons);
							couponAdapter.notifyDataSetChanged();
						}
						// The footer goes to state 0 when more pages remain or the list has items,
						// and to 4 otherwise; an empty list then always ends in state 7.
						if (curPage < maxPage || (coupons != null && !coupons.isEmpty())) {
							footerView.setViewState(0);
						} else {
							footerView.setViewState(4);
						}
						if (coupons == null || coupons.isEmpty()) {
							footerView.setViewState(7);
						}
					} else if ("COUPON_NOT_FIND".equals(code)) {
						// COUPON_NOT_FIND on a refresh empties the list; on a page load the
						// coupons already shown are kept.
						if (refreshing) {
							refreshing = false;
							coupons.clear();
							couponAdapter.setCoupons(coupons);
							couponAdapter.notifyDataSetChanged();
						}
						if (coupons != null && !coupons.isEmpty()) {
							footerView.setViewState(0);
						} else {
							footerView.setViewState(7);
						}
					} else {
						// Other result codes leave the list as it is; after a page load the footer
						// goes to state 3, so a tap retries.
						if (refreshing) {
							refreshing = false;
							listView.reset();
						} else {
							footerView.setViewState(3);
						}
						Toast.makeText(this, bundle.getString("resultMsg"),  Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onAsyncIoError(int msgWhat) {
		super.onAsyncIoError(msgWhat);
		// For page loads, IO errors set footer state 6; for a refresh, only the pull header is
		// closed.
		if (refreshing) {
			refreshing = false;
			listView.reset();
		} else {
			footerView.setViewState(6);
		}
	}

	@Override
	protected void onAsyncFailure(int msgWhat) {
		super.onAsyncFailure(msgWhat);
		// Same as onAsyncIoError, except a failed page load sets footer state 5.
		if (refreshing) {
			refreshing = false;
			listView.reset();
		} else {
			footerView.setViewState(5);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == footerView) {
			// Only the states set after a failed load (3, 5, 6) retry. With coupons shown it asks
			// for curPage + 1, so if page 3 failed while curPage was 2, page 3 is requested again;
			// with none shown it starts from page 1.
			if (footerView.getViewState() == 3 ||
                footerView.getViewState() == 6 ||
                footerView.getViewState() == 5) {
                if (coupons != null && !coupons.isEmpty()) {
                    loadCoupons(false,curPage+1);
                }else{
                    loadCoupons(false,1);
                }
			}
		} else if (view == getRightButton()) {// 使用说明
			openUsageHelp();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Loads the next page once the last visible row is within one of the total, which counts
		// header and footer rows. For example, first 10 plus 11 visible gives 21, which reaches 22
		// - 1. It also needs pages left and at least one coupon loaded.
		if (curPage < maxPage && firstVisibleItem + visibleItemCount >= (totalItemCount - 1) && coupons.size() > 0) {
			loadCoupons(false, curPage + 1);
		}
	}

	@Override
	public void onPullRefresh() {
		// Sets curPage to 1 so the refresh asks for page 1; the response then sets it again.
		curPage = 1;
		loadCoupons(true, curPage);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectMode) {
        	// List positions include the pull-to-refresh header rows, so their count is subtracted
        	// to index into coupons. Outside select mode, taps do nothing.
        	Coupon coupon = coupons.get(position - listView.getHeaderViewsCount());
        	Intent intent = new Intent();
        	intent.putExtra("data", coupon);
			setResult(RESULT_OK, intent);
			finish();
        }
    }
    
    /**
     * @title 打开使用说明
     */
    private void openUsageHelp() {
    	String url = AppConfig.COUPON_HELP_URL;
		Intent toIntent = new Intent();
		toIntent.setClass(UserCouponActivity.this, WebViewActivity.class);
		toIntent.putExtra("titleName","使用说明");
		toIntent.putExtra("webUrl", url);
		toIntent.putExtra("flag", true);
		startActivity(toIntent);
    }
}
