/*
 * Shows a plan's invest and redeem records on two ViewPager tabs, each with its own
 * pull-to-refresh list, adapter, footer and paging flag. loadData starts one shared ItemUpdateTask
 * for the current tab and records that tab in pendingTab. onMessage then applies the reply only if
 * the user is still on that tab, updating the list and footer state or showing server errors.
 * Switching tabs cancels the running task and loads a tab only while its list is empty. Tapping a
 * failed redemption record opens a TipDialog with the failure reason.
 */
package com.sylavel.p2p.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.PlanRecordAdapter;
import com.sylavel.p2p.adapter.ViewPagerAdapter;
import com.sylavel.p2p.model.InvestRecord;
import com.sylavel.p2p.task.ItemUpdateTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;
import com.sylavel.p2p.widget.TipDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserHplanDetailActivity extends BasicActivity implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, DialogCallback{
	
	private TextView redeemTab,investTab;
	private LinearLayout redeemTabLayout,investTabLayout;
	private ViewPager viewPager;
	private List<View> pageViews;
	private View redeemView,investView;
	
	private PullToRefreshListView investListView,redeemListView;
	private ListFootView investFooter, redeemFooter;
	
	/**
	 * 0 is the invest tab and 1 the redeem tab, matching the order of pageViews; every per-tab
	 * branch tests this value.
	 */
	private int currentTab = 0;//当前页数
	private ItemUpdateTask loadTask;//异步操作
	private List<InvestRecord> investList, redeemList;//持有记录 
	private PlanRecordAdapter investAdapter, redeemAdapter;//资产持有记录列表适配器
	/**
	 * Id of the last record on the current tab, sent as the cursor for the next page.
	 */
	private String lastPageCursor;
	/*######  分页加载  ######*/
	private boolean refreshing = false;//是否正在刷新 
	/**
	 * Each tab keeps its own end-of-data flag, so reaching the end of one list does not stop
	 * paging in the other.
	 */
	private boolean investNoMore = false;
	private boolean redeemNoMore = false;
	/**
	 * The tab that the running request belongs to; replies whose tab no longer matches currentTab
	 * are ignored.
	 */
	private int pendingTab;//异步加载中
	private TipDialog confirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_hyplan_detail_activity_layout);
		setTitleMode(2);
		setTitleRes(R.string.user_plan);
		initTabViews();
		initListViews();
		// Runs last because it may change pages or call loadData, and both need the tabs, lists
		// and footers built above.
		initPageFromIntent();
	}
	
	private void initPageFromIntent(){
		// A requested tab other than the current page is loaded through onPageSelected rather than here.
		int pageTab = getIntent().getIntExtra("TURN_PAGE", -1);
		// -1 means no tab was requested, so the first page of the tab already showing is loaded
		// directly.
		if(pageTab != -1 && pageTab != viewPager.getCurrentItem()){
			/** auto jump to tab 	**/
			viewPager.setCurrentItem(pageTab);
		}else{
			loadData("-1");
		}
	}
	
	private void initTabViews(){
		redeemTab = (TextView) findViewById(R.id.tv_loan_redeem);
		investTab = (TextView) findViewById(R.id.tv_loan_invs);
		redeemTabLayout = (LinearLayout) findViewById(R.id.ll_redeem);
		investTabLayout = (LinearLayout) findViewById(R.id.ll_inves);
		// The invest layout is tab 0 and the redeem layout tab 1, matching their order in
		// pageViews.
		investTabLayout.setOnClickListener(new TabClickListener(0));
		redeemTabLayout.setOnClickListener(new TabClickListener(1));

		viewPager = (ViewPager) findViewById(R.id.vp_plan);
		
		investView = getLayoutInflater().inflate(R.layout.user_h_plan_invest_layout, null);
		redeemView = getLayoutInflater().inflate(R.layout.user_h_plan_redeemrecord_layout, null);
		
		pageViews = new ArrayList<View>();
		pageViews.add(investView);
		pageViews.add(redeemView);
		
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);//初始化显示第一页
		updateTabStyle(0);
	}
	
	private void initListViews(){
		// 初始化footview
		investFooter = new ListFootView(this);
		// The footers start in state 0; loadData moves them to state 1 while a request runs.
		investFooter.setViewState(0);
		investFooter.setOnClickListener(this);
		investFooter.getBtnNetworkAfresh().setOnClickListener(this);
		investFooter.getBtnServerAfresh().setOnClickListener(this);
		
		redeemFooter = new ListFootView(this);
		redeemFooter.setViewState(0);
		redeemFooter.setOnClickListener(this);
		redeemFooter.getBtnNetworkAfresh().setOnClickListener(this);
		redeemFooter.getBtnServerAfresh().setOnClickListener(this);
		
		investListView = (PullToRefreshListView) investView.findViewById(R.id.lv_inves);
		redeemListView = (PullToRefreshListView) redeemView.findViewById(R.id.lv_redeem);
		
		// Footers are added before setAdapter. Only the redeem list gets item clicks, which show
		// failure reasons.
		investListView.addFooterView(investFooter);
		investListView.setonRefreshListener(this);
		investListView.setOnScrollListener(this);
		
		redeemListView.addFooterView(redeemFooter);
		redeemListView.setonRefreshListener(this);
		redeemListView.setOnScrollListener(this);
		redeemListView.setOnItemClickListener(this);
		
		investAdapter = new PlanRecordAdapter(UserHplanDetailActivity.this, "invest");
		investList = new ArrayList<InvestRecord>();
		investAdapter.setRecords(investList);
		investListView.setAdapter(investAdapter);
		
		redeemAdapter = new PlanRecordAdapter(UserHplanDetailActivity.this, "redeem");
		redeemList = new ArrayList<InvestRecord>();
		redeemAdapter.setRecords(redeemList);
		redeemListView.setAdapter(redeemAdapter);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (null != bundle) {
			switch (msg.what) {
			case 2015:
				String resultCode = bundle.getString("resultCode");//接口调用结果code
				// The current tab's pull header is stopped before the tab check, so it is reset
				// even when the reply is then ignored.
				stopRefreshing();
				if(pendingTab == currentTab){
					if ("SUCCESS".equals(resultCode)) {
						Serializable obj = bundle.getSerializable("dataList");//我的资产持有记录列表
						List<InvestRecord> list = null;
						if(obj != null){
							list = (ArrayList<InvestRecord>) obj;
						}
						// A refresh reply empties the tab's list and clears its end flag before
						// the new first page is appended.
						if (refreshing) {//下拉刷新
							refreshing = false;
							if(currentTab == 0){
								investList.clear();
								investListView.reset();
								investNoMore = false;
							}else if(currentTab == 1){
								redeemList.clear();
								redeemListView.reset();
								redeemNoMore = false;
							}
						}
						if(list != null && !list.isEmpty()) {
							if(currentTab == 0){
								investList.addAll(list);
								investAdapter.setRecords(investList);
								investAdapter.notifyDataSetChanged();
								// A page under 20 records is the last one; the footer moves to
								// state 4 and onScroll stops asking for more.
								if(list.size() < 20){
									investNoMore = true;
									investFooter.setViewState(4);
								}
							}else if(currentTab == 1){
								redeemList.addAll(list);
								redeemAdapter.setRecords(redeemList);
								redeemAdapter.notifyDataSetChanged();
								if(list.size() < 20){
									redeemNoMore = true;
									redeemFooter.setViewState(4);
								}
							}
							
						}else{
							if(currentTab == 0){
								investNoMore = true;
								/** 第一页没有加载出来数据，说明没有数据 **/
								if(investList.isEmpty()){
									investFooter.setViewState(7);
								}
							}else if(currentTab == 1){
								redeemNoMore = true;
								if(redeemList.isEmpty()){
									redeemFooter.setViewState(7);
								}
							}
						}
					} else {
						refreshing = false;
						Toast.makeText(UserHplanDetailActivity.this, bundle.getString("resultMsg"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Runs for any message with a bundle; a "msg" value such as "code404" is cut after its
			// first four characters, giving "404".
			if(pendingTab == currentTab){
				String msgError = bundle.getString("msg");
				if(!CommonUtils.isEmptyString(msgError)){
					if (msgError.contains("code")) {
						String responseCode = msgError.substring(4, msgError.length());
						// With an empty list the footer shows state 9; with records already shown,
						// a toast appears and the list stays.
						if ("404".equals(responseCode)) {
							if(currentTab == 0){
								if(investList == null || investList.isEmpty()){
									investFooter.setViewState(9);
								}else{
									Toast.makeText(UserHplanDetailActivity.this, getResources().getString(R.string.tip_server_error_no), Toast.LENGTH_SHORT).show();
								}
							}else if(currentTab == 1){
								if(redeemList == null || redeemList.isEmpty()){
									redeemFooter.setViewState(9);
								}else{
									Toast.makeText(UserHplanDetailActivity.this, getResources().getString(R.string.tip_server_error_no), Toast.LENGTH_SHORT).show();
								}
							}
						} else if (Integer.parseInt(responseCode) >= 500) {
							if(currentTab == 0){
								if(investList == null || investList.isEmpty()){
									investFooter.setViewState(10);
								}else{
									Toast.makeText(UserHplanDetailActivity.this, getResources().getString(R.string.tip_server_error_busy), Toast.LENGTH_SHORT).show();
								}
							}else if(currentTab == 1){
								if(redeemList == null || redeemList.isEmpty()){
									redeemFooter.setViewState(10);
								}else{
									Toast.makeText(UserHplanDetailActivity.this, getResources().getString(R.string.tip_server_error_busy), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 加载当前tab的记录
	 */
	private void loadData(String cursor){
		String tabName = "";
		if(currentTab == 0){
			tabName = "invest";
		}else if(currentTab == 1){
			tabName = "redeem";
		}
		// 状态1为加载中
		if(currentViewState() == 1){
			if(currentTab == 0){
				investFooter.setViewState(0);
			}else if(currentTab == 1){
				redeemFooter.setViewState(0);
			}
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadTask.cancel(true);// 采用intertupt获取停止
				loadTask = null;
			}
		}
		// A pull refresh shows progress in the list header, so the footer is set to loading only
		// for other loads.
		if(!refreshing){
			if(currentTab == 0){
				investFooter.setViewState(1);
			}else if(currentTab == 1){
				redeemFooter.setViewState(1);
			}
		}
		// Set before execute so onMessage can tell which tab this reply belongs to.
		pendingTab = currentTab;
		loadTask = new ItemUpdateTask(handler);
		loadTask.execute(tabName, cursor);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any pager movement stops the pull animation on both lists, so no refresh header is left
		// running on a page being left.
		if(redeemListView != null){
			redeemListView.stopRefresh();
		}
		if(investListView != null){
			investListView.stopRefresh();
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Cancels the old tab's request so its reply cannot fill the new tab; the pendingTab check
		// in onMessage also covers replies already queued.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);// 采用intertupt获取停止
			loadTask = null;
		}
		if (refreshing) {//下拉刷新
			refreshing = false;
			stopRefreshing();
		}
		this.currentTab = position;
		updateTabStyle(position);
		/*当前tab没有数据时加载*/
		if(currentTab == 0){
			if (investList == null || investList.isEmpty()) {
				loadData("-1");
			}
		}else if(currentTab == 1){
			if (redeemList == null || redeemList.isEmpty()) {
				loadData("-1");
			}
			// The gesture lock is checked the first time the redeem tab is shown, then skipped
			// while the global flag stays true.
			if(!SylavelApplication.gestureLockChecked){//手势锁
				CommonUtils.checkGestureLock(UserHplanDetailActivity.this);
			}
			SylavelApplication.gestureLockChecked = true;
		}
	}
	
	/**
	 * Colours the tab labels and shows the matching underline; for tab 1 it also runs the same
	 * one-time gesture-lock check as onPageSelected.
	 */
	private void updateTabStyle(int position){
		if(position == 0){
			redeemTab.setTextColor(getResources().getColor(R.color.color_666666));
			investTab.setTextColor(getResources().getColor(R.color.color_2775d9));
			((ImageView)findViewById(R.id.iv_loan_rate_line)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.iv_loan_deadline_line)).setVisibility(View.VISIBLE);
		}else if(position == 1){
			redeemTab.setTextColor(getResources().getColor(R.color.color_2775d9));
			investTab.setTextColor(getResources().getColor(R.color.color_666666));
			((ImageView)findViewById(R.id.iv_loan_rate_line)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.iv_loan_deadline_line)).setVisibility(View.GONE);
			if(!SylavelApplication.gestureLockChecked){//手势锁
				CommonUtils.checkGestureLock(UserHplanDetailActivity.this);
			}
			SylavelApplication.gestureLockChecked = true;
		}
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onPullRefresh() {
		// The cursor "-1" requests the first page; refreshing makes onMessage replace the tab's
		// list instead of appending.
		refreshing = true;
		loadData("-1");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both retry buttons on either footer reload the current tab from its first page.
		if (v == investFooter.getBtnNetworkAfresh() || v == redeemFooter.getBtnNetworkAfresh()) {
			loadData("-1");
		} else if (v == investFooter.getBtnServerAfresh() || v == redeemFooter.getBtnServerAfresh()) {
			loadData("-1");
		}
	}

	private class TabClickListener implements View.OnClickListener{
		private int tabIndex = 0;
		public TabClickListener(int tabIndex){
			this.tabIndex = tabIndex;
		}
		@Override
		public void onClick(View v) {
			// currentTab is set before the page changes, so anything running during setCurrentItem
			// already sees the new tab.
			currentTab = tabIndex;
			viewPager.setCurrentItem(tabIndex);
			updateTabStyle(tabIndex);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		List<InvestRecord> tempList = null;
		if(currentTab == 0){
			tempList = investList;
		}else if(currentTab == 1){
			tempList = redeemList;
		}
		// Same trigger as a single list: the last visible row is the one before the final row, and
		// the tab holds a full multiple of 20 records.
		if(totalItemCount > 1 && (firstVisibleItem + visibleItemCount == totalItemCount - 1)){
			if(tempList != null && !tempList.isEmpty() && tempList.size() >= 20 && tempList.size() % 20 == 0){
				if(currentTab == 0){
					if(!investNoMore){
						investNoMore = false;
						// Invest pages are keyed by investRecordId and redeem pages by
						// redeemRecordId. For example, with 20 records the id of record 20
						// requests the second page.
						lastPageCursor = tempList.get(tempList.size() - 1).getInvestRecordId();
						loadData(lastPageCursor);
					}
				}else if(currentTab == 1){
					if(!redeemNoMore){
						redeemNoMore = false;
						lastPageCursor = tempList.get(tempList.size() - 1).getRedeemRecordId();
						loadData(lastPageCursor);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(redeemList != null && !redeemList.isEmpty()){
			/** 赎回记录状态 	**/
			String status = redeemList.get(position - 1).getRedeemStatus();
			/** check_fail:审核未通过, redeem_fail:赎回失败**/
			
			/** 失败原因 	**/
			String reasonMsg = redeemList.get(position - 1).getRedeemReason();
			if(!CommonUtils.isEmptyString(status)){
				// Only the check_fail and redeem_fail statuses open a dialog; tapping any other
				// record does nothing.
				if("check_fail".equals(status) || "redeem_fail".equals(status)){
					String titleMsg = "";
					if("check_fail".equals(status)){//赎回审核未通过
						titleMsg = getResources().getString(R.string.Hplan_redeem_notPass_text);
					}else if("redeem_fail".equals(status)){//赎回失败
						titleMsg = getResources().getString(R.string.Hplan_redeem_fail_text);
					}
					// The dialog is created once and reused, with its title and reason replaced on
					// each tap.
					if(confirmDialog == null){
						confirmDialog = new TipDialog(this);
						confirmDialog.setListener(this);
					}
					confirmDialog.setTitle(titleMsg);
					confirmDialog.setContent(reasonMsg+"");
					confirmDialog.show(11);
				}
			}
		}
	}
	
	@Override
	public void onItemAction(Dialog dialog, View view, int position) {
		// Any action in the dialog just closes it.
		confirmDialog.dismiss();
	}
	
	/**
	 * 根据tab当前状态返回view状态
	 * */
	private int currentViewState() {
		// Returns 0 when currentTab is neither 0 nor 1, which loadData treats as not loading.
		int tabState = 0;
		
		if(currentTab == 0){
			tabState = investFooter.getViewState();
		}else if(currentTab == 1){
			tabState = redeemFooter.getViewState();
		}
		
		return tabState;
	}
	
	/**
	 * Resets only the current tab's list view; the other tab's pull state is left as it is.
	 */
	private void stopRefreshing(){
		if(currentTab == 0){
			investListView.reset();
		}else if(currentTab == 1){
			redeemListView.reset();
		}
	}
	
	@Override
	protected void onAsyncIoError(int requestCode) {
		super.onAsyncFailure(requestCode);
		// Footer state 8 is used only when the tab has nothing to show; otherwise the footer goes
		// back to state 0 and the existing records stay.
		if(currentTab == 0){
			if(investList == null || investList.isEmpty()){
				investFooter.setViewState(8);
			}else{
				investFooter.setViewState(0);
			}
		}else if(currentTab == 1){
			if(redeemList == null || redeemList.isEmpty()){
				redeemFooter.setViewState(8);
			}else{
				redeemFooter.setViewState(0);
			}
		}
		Toast.makeText(UserHplanDetailActivity.this, R.string.tip_connect_io_exception_no_click, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int requestCode) {
		super.onAsyncFailure(requestCode);
		// Same footer handling as for an I/O error; only the toast text differs.
		if(currentTab == 0){
			if(investList == null || investList.isEmpty()){
				investFooter.setViewState(8);
			}else{
				investFooter.setViewState(0);
			}
		}else if(currentTab == 1){
			if(redeemList == null || redeemList.isEmpty()){
				redeemFooter.setViewState(8);
			}else{
				redeemFooter.setViewState(0);
			}
		}
		Toast.makeText(UserHplanDetailActivity.this, R.string.tip_connect_out_of_time_no_click, Toast.LENGTH_SHORT).show();
	}
	
}
