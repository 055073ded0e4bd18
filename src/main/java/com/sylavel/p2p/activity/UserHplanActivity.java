/*
 * Shows the user's plan summary and a paged list of earn records, with pull-to-refresh and
 * load-more on scroll. onCreate builds the header and list, then loadData starts an ItemUpdateTask
 * for the "earn" records at pageCursor. The reply comes back through handler to onMessage as
 * message 2015, which binds the summary figures and appends or replaces the records. The
 * refreshing, noMoreData and pageCursor fields carry paging state between onScroll, onPullRefresh,
 * onActivityResult and onMessage. The action buttons and the header open detail, redemption and
 * asset screens using the last planInfo received.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.PlanRecordAdapter;
import com.sylavel.p2p.model.AssetDetailModel;
import com.sylavel.p2p.model.InvestRecord;
import com.sylavel.p2p.task.ItemUpdateTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserHplanActivity extends BasicActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshListView.OnRefreshListener{

private TextView withdrawText, chargeText;// 详情,赎回
private LinearLayout titleTextLayout;

private TextView accumulatedIncomeText, totalAssetsText, balanceText, principalInterestText;
private RelativeLayout headerLayout;
private LinearLayout headerTextLayout;

/**
 * Null until the first successful reply and replaced by each later one, so every click handler
 * checks it before building an Intent.
 */
private AssetDetailModel planInfo;//资产信息
private List<InvestRecord> dataList;//持有记录 
private PlanRecordAdapter adapter;//资产持有记录列表适配器
private PullToRefreshListView listView;
private View headerView,headerTextView ;
private ItemUpdateTask loadTask;//异步操作
private String loanId;//资产详情id
/*######  分页加载  ######*/
private boolean refreshing;//是否正在刷新 
/**
 * Set once a page comes back empty or with fewer than 20 records, which stops onScroll from asking
 * for more; cleared again on refresh.
 */
private boolean noMoreData = false;//底部没有数据提示
/**
 * "-1" asks for the first page; any other value is the earnEarnRecordId of the last record already
 * shown.
 */
private String pageCursor = "-1";//指示页号
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_h_plan_activity_layout);
		setTitleMode(5);
		setTitleRes(R.string.user_plan);
		// Views must exist before loadData, because the reply handled in onMessage writes straight
		// into them.
		initViews();
		loadData();
	}

	private void initViews(){
		withdrawText = (TextView) findViewById(R.id.tv_withDraw);
		chargeText = (TextView) findViewById(R.id.tv_charge);
		
		/**	中间的标题栏  **/
		titleTextLayout = (LinearLayout) findViewById(R.id.ll_title_text);
		
		listView = (PullToRefreshListView) findViewById(R.id.lvHplan);
		
		
		// Both headers are added to the list view, so the summary scrolls with the records instead
		// of staying fixed.
		headerView = LayoutInflater.from(this).inflate(R.layout.user_head_layout, null);
		headerTextView = LayoutInflater.from(this).inflate(R.layout.user_head_text_layout, null);
		headerTextLayout = (LinearLayout) headerTextView.findViewById(R.id.ll_user_head_text);
		
		listView.addHeaderView(headerView);
		listView.addHeaderView(headerTextView);
		listView.setPicDrawable(R.drawable.loan_pulltoback_white_pic);
		listView.setArrowDrawable(R.drawable.loan_pulltoback_down_white);
		listView.getTitleLL().setBackgroundColor(getResources().getColor(R.color.blueA2));

		headerLayout = (RelativeLayout) headerView.findViewById(R.id.rl_user_head);
		headerLayout.setOnClickListener(this);
		
		((TextView) headerView.findViewById(R.id.user_head_title)).setText(R.string.Hplan_yesterdays);
		((TextView) headerView.findViewById(R.id.user_head_one)).setText(R.string.Hplan_accumulated);
		((TextView) headerView.findViewById(R.id.user_head_two)).setText(R.string.Hplan_totalMoney);
		((TextView) headerView.findViewById(R.id.user_head_three)).setText(R.string.Hplan_lockMoney);
		
		accumulatedIncomeText = (TextView) headerView.findViewById(R.id.tv_user_accumulated_income);
		totalAssetsText = (TextView) headerView.findViewById(R.id.tv_user_total_assets);
		balanceText = (TextView) headerView.findViewById(R.id.tv_user_balance_can_use);
		principalInterestText = (TextView) headerView.findViewById(R.id.tv_user_principal_interest);

		listView.setonRefreshListener(this);
		listView.setOnScrollListener(this);
		adapter = new PlanRecordAdapter(UserHplanActivity.this, "earn");
		dataList = new ArrayList<InvestRecord>();
		// The adapter and this activity share dataList, so onMessage only has to append to it and
		// notify the adapter.
		adapter.setRecords(dataList);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		
		withdrawText.setOnClickListener(this);
		chargeText.setOnClickListener(this);
		getRightButton().setOnClickListener(new UserHplanClickListener(UserHplanActivity.this));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_withDraw://标的详情
			// loanId is only set once bindSummary has run, but planInfo may since have been reset to null.
			if(planInfo != null && !CommonUtils.isEmptyString(loanId)){
				Intent intent = new Intent();
				intent.setClass(UserHplanActivity.this, LoanDetailHplanActivity.class);
				// Sends planInfo's project id rather than loanId; loanId only serves as the guard
				// above.
				intent.putExtra("id", planInfo.getProjectId());
				startActivity(intent);
			}
			break;
		case R.id.tv_charge://赎回
			if(planInfo != null && !CommonUtils.isEmptyString(planInfo.getProjectId())){
				Intent intent = new Intent();
				intent.setClass(UserHplanActivity.this, UserRedemptionActivity.class);
				
				// Passes the redemption limits from the last summary so the redemption screen can
				// check amounts; request code 2 is matched in onActivityResult.
				intent.putExtra("redeemLimitMoney", planInfo.getRedeemLimitMoney());
				intent.putExtra("userRedeemLimit", planInfo.getUserRedeemLimit());
				intent.putExtra("projectId", planInfo.getProjectId());
				startActivityForResult(intent, 2);
			}
			break;
		}
		// The header is matched by reference rather than by id, so it is checked outside the
		// switch.
		if(v == headerLayout){
			if(planInfo != null){
				Intent intent = new Intent();
				intent.setClass(UserHplanActivity.this, UserAssetDetailHlanActivity.class);
				intent.putExtra("mode", planInfo);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful redemption changes the holdings, so the list reloads from the first page;
		// refreshing makes onMessage clear the old records first.
		if(2 == requestCode && resultCode == RESULT_OK){
			refreshing = true;
			pageCursor = "-1";
			loadData();
		}
	}

	@Override
	public void onPullRefresh() {
		refreshing = true;
		pageCursor = "-1";
		loadData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The compact title bar appears only once the first visible row index passes 1, that is,
		// after the leading rows have scrolled away.
		if (firstVisibleItem > 1) {
			titleTextLayout.setVisibility(View.VISIBLE);
		} else {
			titleTextLayout.setVisibility(View.GONE);
		}
		// Fires when the last visible row is the one before the final row.
		if (totalItemCount > 1 && firstVisibleItem + visibleItemCount == totalItemCount - 1) {
			// Loads more only when the list holds a full multiple of 20. For example, 40 records
			// fetch the page after record 40, while 35 records mean the last page was short and
			// nothing is requested.
			if (dataList != null && !dataList.isEmpty() && dataList.size() >= 20 && dataList.size() % 20 == 0) {
				if (!noMoreData) {
					noMoreData = false;
					pageCursor = dataList.get(dataList.size() - 1).getEarnRecordId();
					loadData();
				}
			}
		}
	}

	/**
	 *	绑定角标数据
	 */
	private void bindSummary(AssetDetailModel planInfo) {
		if (!CommonUtils.isEmptyString(planInfo.getAccumulatedIncome())) {
			accumulatedIncomeText.setText(CommonUtils.formatMoneyTwoDecimals(planInfo.getAccumulatedIncome()));
		}
		if (!CommonUtils.isEmptyString(planInfo.getTotalAssets())) {//总资产
			totalAssetsText.setText(CommonUtils.formatMoneyTwoDecimals(planInfo.getTotalAssets()));
		}
		if (!CommonUtils.isEmptyString(planInfo.getAvailableBalance())) {//可用余额
			balanceText.setText(CommonUtils.formatMoneyTwoDecimals(planInfo.getAvailableBalance()));
		}
		if (!CommonUtils.isEmptyString(planInfo.getPrincipalInterest())) {//本息
			principalInterestText.setText(CommonUtils.formatMoneyTwoDecimals(planInfo.getPrincipalInterest()));
		}
		// Reads the field rather than the parameter; onMessage assigns the field before calling
		// here, so both hold the same object.
		loanId = this.planInfo.getProjectId();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle != null) {
			// Every reply puts the cursor back to the first page; onScroll works out the next
			// cursor again from the last record, so no position is lost.
			pageCursor = "-1";
			switch (msg.what) {
			case 2015:
				String resultCode = bundle.getString("resultCode");//接口调用结果code
				listView.reset();//停止刷新
				if ("SUCCESS".equals(resultCode)) {
					Serializable obj = bundle.getSerializable("dataList");//我的资产持有记录列表
					planInfo = (AssetDetailModel) bundle.getSerializable("data");//我的资产角标信息实体对象
					if(planInfo != null){
						bindSummary(planInfo);
					}
					List<InvestRecord> list = null;
					if(obj != null){
						list = (ArrayList<InvestRecord>) obj;
					}
					// A refresh reply replaces the list instead of appending to it; the flag is
					// cleared here so later pages append.
					if (refreshing) {//下拉刷新
						refreshing = false;
						noMoreData = false;
						dataList.clear();
					}
					if(list != null && !list.isEmpty()) {
						dataList.addAll(list);
						adapter.setRecords(dataList);
						adapter.notifyDataSetChanged();
						// A short page, for example 12 records, is treated as the last, so
						// onScroll stops paging.
						if(list.size() < 20){
							noMoreData = true;
						}
					}else{
						noMoreData = true;
					}
				} else {
					// On a failed result code the shown records and the paging flags are left as
					// they were.
					Toast.makeText(UserHplanActivity.this, bundle.getString("resultMsg"), Toast.LENGTH_LONG).show();
				}
				break;
			}
			dismissProgressDialog();
		}
	}
	
	/**
	 * 加载资产持有记录
	 */
	private void loadData(){
		// No progress dialog when refreshing is set, which happens via onPullRefresh or after a
		// successful redemption.
		if (!refreshing) {
			showProgressDialog(UserHplanActivity.this, null, getResources().getString(R.string.tip_connect_loading),
					false);
		}
		// Cancels a still-running task first, so a slow earlier reply does not compete with this
		// request.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);// 采用intertupt获取停止
			loadTask = null;
		}
		loadTask = new ItemUpdateTask(handler);
		// The "earn" tab name and the current cursor go to the task, which reports back through
		// handler.
		loadTask.execute("earn", pageCursor);
	}
	
	@Override
	protected void onAsyncIoError(int requestCode) {
		super.onAsyncIoError(requestCode);
		dismissProgressDialog();
		// Only a pull or redemption refresh has its header animation to stop; the progress dialog
		// is closed in every case.
		if (refreshing) {
			listView.reset();
			refreshing = false;
		}
		Toast.makeText(UserHplanActivity.this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int requestCode) {
		super.onAsyncFailure(requestCode);
		dismissProgressDialog();
		if (refreshing) {
			listView.reset();
			refreshing = false;
		}
		Toast.makeText(UserHplanActivity.this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}

}
