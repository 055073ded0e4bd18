/*
 * Lists the repayment plan of one investment in a pull-to-refresh list. onCreate reads investId
 * and loanName from the intent and starts StatusQueryTask; its result, what 2013, replaces the
 * whole list and sets the footer's view state. Footer states follow the outcome: 1 while a
 * non-pull load runs, 0 after data arrives, 7 for SUCCESS without data, 3 for other result codes,
 * 5 on async failure and 6 on I/O error, and tapping the footer in 3, 5 or 6 reloads. Tapping a
 * row opens a RepayInfoDialog for that plan.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.RepayPlanAdapter;
import com.sylavel.p2p.model.RepayPlan;
import com.sylavel.p2p.task.StatusQueryTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;
import com.sylavel.p2p.widget.RepayInfoDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 回款计划页面
 * 
 */
public class UserRepayPlanActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	private String investId;
	private String loanName;
	private TextView repayTitleText;
	private PullToRefreshListView listView;
	private RepayPlanAdapter repayAdapter;
	private ArrayList<RepayPlan> repayItems;
	private StatusQueryTask repayPlanTask;
	private ListFootView footerView;
	/**
	 * Set by onPullRefresh and cleared on a SUCCESS result; while true, loadRepayPlan leaves the
	 * footer state alone.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_repay_plan_activity_layout);

		setTitleMode(2);
		setTitleRes(R.string.repay_plan);

		investId = getIntent().getStringExtra("investId");
		loanName = getIntent().getStringExtra("loanName");
		initViews();
		loadRepayPlan();

		// The gesture lock is checked only if the application-wide flag is still false; the flag
		// is set true either way, so later screens skip the check.
		if (!SylavelApplication.gestureLockChecked) {
			CommonUtils.checkGestureLock(this);
		}
		SylavelApplication.gestureLockChecked = true;
	}

	private void initViews() {
		repayTitleText = (TextView) findViewById(R.id.tv_repay_title);
		if (!CommonUtils.isEmptyString(loanName)) {
			repayTitleText.setText(loanName);
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
		footerView = new ListFootView(this);
		footerView.setViewState(0);
		footerView.setOnClickListener(this);
		// The footer starts in state 0 and sends its clicks to onClick for retries.
		listView.addFooterView(footerView);

		repayAdapter = new RepayPlanAdapter(this);
		repayItems = new ArrayList<RepayPlan>();
		// The adapter starts with an empty list so the ListView has data before the first result
		// arrives.
		repayAdapter.setPlans(repayItems);
		listView.setAdapter(repayAdapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle == null) {
			return;
		}
		switch (msg.what) {
		case 2013:
			// The list view is reset on every 2013 result and in both error callbacks, so each way
			// a load ends goes through reset.
			listView.reset();
			if ("SUCCESS".equals(bundle.getString("resultCode"))) {
				Serializable data = bundle.getSerializable("data");
				if (data != null) { // 回款列表
					// The whole list is replaced rather than appended to, so a refresh does not
					// duplicate plans.
					repayItems = (ArrayList<RepayPlan>) data;
					repayAdapter.setPlans(repayItems);
					repayAdapter.notifyDataSetChanged();
					footerView.setViewState(0);
				} else {
					footerView.setViewState(7);
				}
				if (loading) {
					loading = false;
				}
			} else {
				Toast.makeText(this, bundle.getString("resultMsg"),
						Toast.LENGTH_SHORT).show();
				footerView.setViewState(3);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 加载回款计划数据
	 */
	private void loadRepayPlan() {
		// A pull refresh sets loading first, so only loads from onCreate or a footer retry switch
		// the footer to state 1.
		if (!loading) {
			footerView.setViewState(1);
		}
		repayPlanTask = new StatusQueryTask(handler);
		repayPlanTask.execute(investId);
	}

	@Override
	public void onPullRefresh() {
		// If a load is still showing state 1, the footer is hidden while the pull refresh runs.
		if (footerView.getViewState() == 1) {
			footerView.setVisibility(View.GONE);
		}
		loading = true;
		loadRepayPlan();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == footerView) {
			int state = footerView.getViewState();
			// 出错、超时或网络异常时点击重新加载
			if ((3 == state)
					|| (5 == state)
					|| (6 == state)) {
				loadRepayPlan();
			}
		}
	}

	@Override
	protected void onAsyncIoError(int what) {
		super.onAsyncIoError(what);
		dismissProgressDialog();
		listView.reset();
		footerView.setViewState(6);
		Toast.makeText(this, R.string.tip_connect_io_exception,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncFailure(int what) {
		super.onAsyncFailure(what);
		dismissProgressDialog();
		listView.reset();
		footerView.setViewState(5);
		Toast.makeText(this, R.string.tip_connect_out_of_time,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header views, so they are subtracted first; with one header, row 1 maps
		// to plan 0. Nothing opens when getPlan yields null.
		position = position - listView.getHeaderViewsCount();
		RepayPlan repay = repayAdapter.getPlan(position);
		if (repay != null) {
			RepayInfoDialog dialog = new RepayInfoDialog(this, repay);
			dialog.show();
		}
	}
}
