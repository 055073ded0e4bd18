/*
 * Shows three news lists in a swipeable pager: index 0 is the live list, 1 the company list and 2
 * the business list. Tab clicks and page swipes both set currentTabIndex, and almost every helper
 * branches on it to reach that tab's list, adapter and footer. loadNews records the requested tab
 * and starts a SubmitPairTask, whose result returns to onMessage as action 3011. Results that
 * arrive after a tab change are dropped. Pull refresh reloads the first page and replaces the
 * list, while scrolling near the end asks for the page after the last item's id.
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
import com.sylavel.p2p.adapter.RecordAdapter;
import com.sylavel.p2p.adapter.SimpleRecordAdapter;
import com.sylavel.p2p.adapter.StickyRecordAdapter;
import com.sylavel.p2p.adapter.ViewListPagerAdapter;
import com.sylavel.p2p.model.MessageItem;
import com.sylavel.p2p.task.SubmitPairTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;
import com.sylavel.p2p.widget.stickylistheader.StickyListHeadersListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯信息(公司资讯，商务快递，互联网直播)
 */
public class NewsInfoMainActivity extends BasicActivity {

	/* for news tab and divider*/
	private TextView companyTab, businessTab, liveTab;
	private ImageView companyLine, businessLine, liveLine;
	private LinearLayout companyTabLayout, businessTabLayout, liveTabLayout;

	/* for slide pager */
	private ViewPager pager;
	/**
	 * Pages are added in tab order (live, company, business), so a pager position always equals a
	 * tab index.
	 */
	private List<View> pages;

	/* for news list view */
	private View companyView, businessView, liveView;
	/**
	 * On the live tab, the sticky header view holds the adapter and the scroll listener. Its
	 * wrapped list, liveListView, takes the footer, pull refresh and item clicks.
	 */
	private StickyListHeadersListView liveStickyView;
	private PullToRefreshListView companyListView, businessListView, liveListView;
	private SimpleRecordAdapter companyAdapter;
	private RecordAdapter businessAdapter;
	private StickyRecordAdapter liveAdapter;
	private ListFootView companyFooter, businessFooter, liveFooter;
	
	/**
	 * Backing lists given to the adapters. Results are appended to them, and they are cleared only
	 * by a successful pull refresh.
	 */
	private List<MessageItem> companyList, businessList, liveList;
	
	/* for variables */
	private boolean companyEnd = false;
	/**
	 * Per-tab end flags are set when a page arrives with fewer than 20 items. They block
	 * scroll-triggered loading until a successful refresh clears them.
	 */
	private boolean businessEnd = false;
	private boolean liveEnd = false;
	private int currentTabIndex = 0;
	/**
	 * The tab that was current when the latest request started. Results and errors are ignored if
	 * the user has switched tabs since then.
	 */
	private int requestedTab;
	/**
	 * Id of the last item in the current list, sent so the server returns the page that follows
	 * it.
	 */
	private String lastNewsId;
	/**
	 * The latest request. It is cancelled when a new load starts while the footer still shows
	 * loading, and on every page change.
	 */
	private SubmitPairTask loadTask;
	
	/* for refresh*/
	boolean isRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_info_slide_layout);
		setTitleMode(1);
		setTitleRes(R.string.news_info);

		// Order matters. setupPager needs the tab layouts and pager found by bindViews, and
		// initLists needs the list views that setupPager inflates.
		bindViews();
		setupPager();	
		initLists();
	}

	/**
	 * Wires each tab's footer, pull refresh, scroll and click handlers, and attaches adapters over
	 * empty lists. It then loads the first page for tab 0, which is the current tab at startup.
	 */
	private void initLists() {
		/** for company news*/
		companyFooter = new ListFootView(this);
		// Each footer starts in state 0, and its retry buttons and text are routed to this
		// activity's onClick.
		companyFooter.setViewState(0);
		companyFooter.getBtnNetworkAfresh().setOnClickListener(this);
		companyFooter.getBtnServerAfresh().setOnClickListener(this);
		companyFooter.getTextView().setOnClickListener(this);
		companyListView.addFooterView(companyFooter);
		companyListView.setonRefreshListener(new RefreshHandler());
		companyListView.setOnScrollListener(new ScrollHandler());
		companyListView.setOnItemClickListener(new ItemClickHandler());
		
		/** for business*/
		businessFooter = new ListFootView(this);
		businessFooter.setViewState(0);
		businessFooter.getBtnNetworkAfresh().setOnClickListener(this);
		businessFooter.getBtnServerAfresh().setOnClickListener(this);
		businessFooter.getTextView().setOnClickListener(this);
		businessListView.addFooterView(businessFooter);
		businessListView.setonRefreshListener(new RefreshHandler());
		businessListView.setOnScrollListener(new ScrollHandler());
		businessListView.setOnItemClickListener(new ItemClickHandler());
		
		/** for live*/
		liveFooter = new ListFootView(this);
		liveFooter.setViewState(0);
		liveFooter.getBtnNetworkAfresh().setOnClickListener(this);
		liveFooter.getBtnServerAfresh().setOnClickListener(this);
		liveFooter.getTextView().setOnClickListener(this);
		liveListView.addFooterView(liveFooter);
		liveListView.setonRefreshListener(new RefreshHandler());
		// For the live tab, the scroll listener goes on the sticky view, not on the wrapped list
		// used for everything else.
		liveStickyView.setOnScrollListener(new ScrollHandler());
		liveListView.setOnItemClickListener(new ItemClickHandler());

		/** init list view */
		companyAdapter = new SimpleRecordAdapter(NewsInfoMainActivity.this);
		businessAdapter = new RecordAdapter(NewsInfoMainActivity.this);
		liveAdapter = new StickyRecordAdapter(NewsInfoMainActivity.this);
		companyList = new ArrayList<MessageItem>();
		businessList = new ArrayList<MessageItem>();
		liveList = new ArrayList<MessageItem>();
		companyAdapter.setRecords(companyList);
		businessAdapter.setRecords(businessList);
		liveAdapter.setRecords(liveList);
		companyListView.setAdapter(companyAdapter);
		businessListView.setAdapter(businessAdapter);
		liveStickyView.setAdapter(liveAdapter);

		// "-1" requests the first, latest page. The other tabs load their first page when they are
		// first selected, in onPageSelected.
		loadNews("-1");
	}
	
	/** init ViewPager */
	private void setupPager() {

		/* register item click listener */
		liveTabLayout.setOnClickListener(new TabClickHandler(0));
		// Each handler carries its tab index, which matches the order of the pages added below.
		companyTabLayout.setOnClickListener(new TabClickHandler(1));
		businessTabLayout.setOnClickListener(new TabClickHandler(2));

		/* set the view list */
		pages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		companyView = inflater.inflate(R.layout.project_view_layout, null);
		companyListView = (PullToRefreshListView) companyView.findViewById(R.id.listview);
		businessView = inflater.inflate(R.layout.project_view_layout, null);
		businessListView = (PullToRefreshListView) businessView.findViewById(R.id.listview);
		liveView = inflater.inflate(R.layout.sticky_pull_to_refresh_layout, null);
		liveStickyView = (StickyListHeadersListView) liveView.findViewById(R.id.sticky_listView);
		liveStickyView.setDividerHeight(0);
		liveStickyView.setClipToPadding(false);
		liveStickyView.setAreHeadersSticky(true); // 固定标题栏
		liveStickyView.setDrawingListUnderStickyHeader(true);
		// The wrapped list is the pull-to-refresh list inside the sticky view. It is kept so that
		// refresh, footer and reset calls can reach it.
		liveListView = liveStickyView.getWrappedList(); // for access the pull		
		pages.add(liveView);
		pages.add(companyView);
		pages.add(businessView);

		/* set pager adapter and preselect tab */
		pager.setAdapter(new ViewListPagerAdapter(pages));
		pager.setOnPageChangeListener(new PageChangeHandler());
		// Starting on page 0 matches the initial currentTabIndex of 0, which the first load in
		// initLists depends on.
		pager.setCurrentItem(0); // start with left pager
		selectTab(0); // start with left tab		
	}
	
	/* bind view components */
	private void bindViews() {
		
		/* tab text */
		companyTab = (TextView) findViewById(R.id.tv_sylavel);
		businessTab = (TextView) findViewById(R.id.tv_ni_business);
		liveTab = (TextView) findViewById(R.id.tv_ni_live);
		
		/* tab line */
		companyLine = (ImageView) findViewById(R.id.iv_sylavel_line);
		businessLine = (ImageView) findViewById(R.id.iv_ni_business_line);
		liveLine = (ImageView) findViewById(R.id.iv_ni_live_line);
		
		/* tab layout*/
		companyTabLayout = (LinearLayout) findViewById(R.id.ll_sylavel);
		businessTabLayout = (LinearLayout) findViewById(R.id.ll_ni_business);
		liveTabLayout = (LinearLayout) findViewById(R.id.ll_ni_live);
		
		/* pager */
		pager = (ViewPager) findViewById(R.id.vp_news_info);
	}
	
	/* tab selection handler */
	private class TabClickHandler implements View.OnClickListener {
		
		private int tabIndex = 0;
		
		public TabClickHandler(int index) {
			this.tabIndex = index;
		}

		@Override
		public void onClick(View view) {
			// currentTabIndex is updated before the page changes, so later loads see the new tab.
			// When the page actually changes, onPageSelected also cancels pending work and loads
			// the tab if it is empty.
			currentTabIndex = tabIndex;
			pager.setCurrentItem(tabIndex);
			selectTab(tabIndex);
		}		
	}
	
	/* tab selection processor */
	private void selectTab(int tabIndex) {
		
		// Each branch clears all tabs before it highlights one. An index outside 0 to 2 leaves the
		// colors unchanged.
		if (tabIndex == 0) {		
			
			resetTabColors();			
			highlightTab(liveTab, liveLine);
		}
		
		if (1 == tabIndex) {
			
			resetTabColors();			
			highlightTab(companyTab, companyLine);
		}
		
		if (2 == tabIndex) {
			
			resetTabColors();			
			highlightTab(businessTab, businessLine);
		}	
	}
	
	/* reset tab colors */
	private void resetTabColors() {
		
		int normalColor = getResources().getColor(R.color.project_color_969696); // grey for normal
		
		/* change the tab colors */
		companyTab.setTextColor(normalColor);
		businessTab.setTextColor(normalColor);
		liveTab.setTextColor(normalColor);
		
		/* change the tab lines' visibility */
		companyLine.setVisibility(View.GONE);
		businessLine.setVisibility(View.GONE);
		liveLine.setVisibility(View.GONE);
	}
	
	/* highlight the selected tab text and show its line */
	private void highlightTab(TextView textView, ImageView imageView) {
		textView.setTextColor(getResources().getColor(R.color.color_2775d9));
		imageView.setVisibility(View.VISIBLE);
	}
	
	
	/* news process */
	private void loadNews(String msgId) {
		
		/* state set and task cancel; footer state 1 is loading */
		if (1 == getCurrentViewState()) {
			
			// If this tab's footer still shows a request as loading (state 1), the footer is reset
			// and the unfinished task is cancelled before the new one starts.
			if (0 == currentTabIndex) {
				liveFooter.setViewState(0);
			} else if (1 == currentTabIndex) {
				companyFooter.setViewState(0);
			} else if (2 == currentTabIndex) {
				businessFooter.setViewState(0);
			}
			
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				
				loadTask.cancel(true);
				loadTask = null;
			}
		}
		
		// During a pull refresh, the footer's loading state is not set; it is set only for
		// first-page and scroll loads.
		if (!isRefreshing) {
			setCurrentViewState(1);
		}
		
		/* news request and process */
		requestedTab = currentTabIndex;
		// The category sent equals the tab index; for example, the business tab (2) sends "2".
		int category = 0;
		
		if (0 == currentTabIndex) {
			category = 0;
		} else if (1 == currentTabIndex) {
			category = 1;
		} else if (2 == currentTabIndex) {
			category = 2;
		}
		
		loadTask = new SubmitPairTask(handler);
		// The arguments are the category and the id to page from. The task reports back through
		// handler, which ends in onMessage.
		loadTask.execute("" + category, msgId);
	}
	
	@Override
	protected void onMessage(Message msg) {
		
		super.onMessage(msg);
		int action = msg.what;
		Bundle bundle = msg.getData();
		
		switch (action) {
			case 3011: // news request result
				if (bundle != null) {
					
					handleResult(bundle);
				}
				break;
				
			default:
				break;
		}
		
		// Runs for every message, after any result handling. It returns early unless the bundle's
		// msg contains an error code.
		handleErrorMessage(bundle);
	}
	
	/* error handling */
	private void handleErrorMessage(Bundle bundle) {
		
		if (requestedTab != currentTabIndex) {
			return;
		}
		
		/* error message */
		String errorMessage = bundle.getString("msg");
		
		if (CommonUtils.isEmptyString(errorMessage) || !errorMessage.contains("code")) {
			return;
		}
		
		// Drops the first four characters, so a msg of "code404" yields "404" and "code503" yields
		// "503".
		String errorCode = errorMessage.substring(4, errorMessage.length());
		
		/* resource not found */
		if ("404".equals(errorCode)) {
			
			// If nothing is shown yet, the footer is given a state that covers the empty list (9
			// here, 10 for server errors). If items are present, the footer is cleared and a toast
			// reports the error instead.
			List<MessageItem> currentList = getCurrentList();
				
			if (currentList == null || currentList.isEmpty()) {								
				setCurrentViewState(9);				
			} else {
				setCurrentViewState(0);
				Toast.makeText(this,
						getResources().getString(R.string.tip_server_error_no),
						Toast.LENGTH_SHORT).show();
			}
			
		} else if (Integer.parseInt(errorCode) >= 500) { /* server issue */
			
			List<MessageItem> currentList = getCurrentList();
			
			if (currentList == null || currentList.isEmpty()) {								
				setCurrentViewState(10);				
			} else {
				setCurrentViewState(0);
				Toast.makeText(this,
						getResources().getString(R.string.tip_server_error_busy),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/* result handling */
	@SuppressWarnings("unchecked")
	private void handleResult(Bundle bundle) {
		
		String resultCode = bundle.getString("resultCode");
		String resultMsg = bundle.getString("resultMsg");
		// Pull refresh is stopped on the current list before the tab check, so the spinner ends
		// even when the result is discarded.
		ArrayList<MessageItem> data;
		
		/* stop list refresh */
		stopRefresh();
		
		/* server fetch finish, check if the requesting module is current */
		if (requestedTab != currentTabIndex) {			
			return;
		}
		
		if ("SUCCESS".equals(resultCode)) { // request succeed
			
			Serializable serializable = bundle.getSerializable("data");
			// A missing data entry stays null, and updateEndState treats null as the end of the
			// list.
			data = serializable != null ? (ArrayList<MessageItem>) serializable : null;
			
			/* stop the refresh*/
			if (isRefreshing) {					
				// A successful refresh replaces the list instead of appending to it. The list
				// scrolls back to the top, is cleared, and has its end flag reset before the new
				// items are added.
				isRefreshing = false;
				resetListPosition();
				
				if (0 == currentTabIndex) {
					liveList.clear();
					liveEnd = false;
				} else if (1 == currentTabIndex) {
					companyList.clear();
					companyEnd = false;
				} else if (2 == currentTabIndex) {
					businessList.clear();
					businessEnd = false;
				}
			}
			
			if (data != null && !data.isEmpty()) { // show source list
				
				if (0 == currentTabIndex) {
					liveList.addAll(data);
					//set view line
					if(liveList.size() > 0){
						// The live list's vertical line is shown once the list has items. It is
						// hidden whenever a response brings no items, even if earlier items
						// remain.
						liveListView.setVerticalLine(true);
					}

					liveAdapter.setRecords(liveList);
					liveAdapter.notifyDataSetChanged();
				} else if (1 == currentTabIndex) {
					companyList.addAll(data);
					companyAdapter.setRecords(companyList);
					companyAdapter.notifyDataSetChanged();
				} else if (2 == currentTabIndex) {
					businessList.addAll(data);
					businessAdapter.setRecords(businessList);
					businessAdapter.notifyDataSetChanged();
				}
			}else{
				if (0 == currentTabIndex) {
					//remove line
					liveListView.setVerticalLine(false);
				}
			}
			
			/* update navigation */
			updateEndState(data);
			
		} else { // request error
			
			// On a failed request, a refresh keeps the old items and shows the server's message. A
			// normal load instead leaves the footer in state 3.
			if (isRefreshing) {
				
				isRefreshing = false;
				resetListPosition();
				setCurrentViewState(0);
				Toast.makeText(NewsInfoMainActivity.this, resultMsg,
						Toast.LENGTH_SHORT).show();
				
			} else { // in load mode		
				setCurrentViewState(3);
			}
		}
	}
	
	/** get current state */
	private int getCurrentViewState() {
		
		// Returns 0 when currentTabIndex is outside 0 to 2.
		int currentState = 0;
		
		if (0 == currentTabIndex) {
			currentState = liveFooter.getViewState();
		} else if (1 == currentTabIndex) {
			currentState = companyFooter.getViewState();
		} else if (2 == currentTabIndex) {
			currentState = businessFooter.getViewState();
		}
		
		return currentState;
	}
	
	/** set current state */
	private void setCurrentViewState(int state) {
		
		if (0 == currentTabIndex) {
			liveFooter.setViewState(state);
		} else if (1 == currentTabIndex) {
			companyFooter.setViewState(state);
		} else if (2 == currentTabIndex) {
			businessFooter.setViewState(state);
		}
	}
	
	/* stop the pull refresh of the current list */
	private void stopRefresh() {
		
		if (0 == currentTabIndex) {
			liveListView.reset();
		} else if (1 == currentTabIndex) {
			companyListView.reset();
		} else if (2 == currentTabIndex) {
			businessListView.reset();
		}
	}
	
	/** reset list position */
	private void resetListPosition() {
		
		// Also stops the pull refresh, then scrolls to the first row.
		if (0 == currentTabIndex) {
			liveListView.reset();
			liveListView.setSelection(0);
		} else if (1 == currentTabIndex) {
			companyListView.reset();
			companyListView.setSelection(0);
		} else if (2 == currentTabIndex) {
			businessListView.reset();
			businessListView.setSelection(0);
		}
	}
	
	/** evaluate the end state; a page has 20 items */
	private void updateEndState(List<MessageItem> remoteData) {
		
		// Null data sets state 4 directly. Otherwise the footer is cleared first, and state 4
		// follows only for a short page: 20 results leave more to load, while 12 results mark the
		// tab as ended.
		if (remoteData == null) {			
			setCurrentViewState(4);
			
		} else {
			
			if (0 == currentTabIndex) {
				liveFooter.setViewState(0);
				
				if (remoteData.size() < 20) {
					liveEnd = true;
					setCurrentViewState(4);
				}
			} else if (1 == currentTabIndex) {
				companyFooter.setViewState(0);
				
				if (remoteData.size() < 20) {
					companyEnd = true;
					setCurrentViewState(4);
				}
			} else if (2 == currentTabIndex) {
				businessFooter.setViewState(0);
				
				if (remoteData.size() < 20) {
					businessEnd = true;
					setCurrentViewState(4);
				}
			}
		}
	}
	
	/** get current tab's list */
	private List<MessageItem> getCurrentList() {
		
		// Returns null only when currentTabIndex is outside 0 to 2.
		List<MessageItem> currentList = null;
		
		if (0 == currentTabIndex) {
			currentList = liveList;
		} else if (1 == currentTabIndex) {
			currentList = companyList;
		} else if (2 == currentTabIndex) {
			currentList = businessList;
		}
		
		return currentList;
	}
	
	@Override
	protected void onAsyncIoError(int action) {
		
		super.onAsyncIoError(action);
		
		// Footer state 8 remains only when the tab has no items; if items exist, the footer goes
		// back to 0. During a refresh, the refresh is stopped and a connection error toast is
		// shown.
		if (action == 3011) {
			
			if (0 == currentTabIndex) {
				liveFooter.setViewState(8);
			} else if (1 == currentTabIndex) {
				companyFooter.setViewState(8);
			} else if (2 == currentTabIndex) {
				businessFooter.setViewState(8);
			}
			
			List<MessageItem> currentList = getCurrentList();
			
			/* hide the footer state when the list has items */
			if (currentList != null && !currentList.isEmpty()) {
				
				if (0 == currentTabIndex) {
					liveFooter.setViewState(0);
				} else if (1 == currentTabIndex) {
					companyFooter.setViewState(0);
				} else if (2 == currentTabIndex) {
					businessFooter.setViewState(0);
				}
			}
			
			/* reset refresh mode and show refresh error tip */
			if (isRefreshing) {
				isRefreshing = false;
				stopRefresh();
				Toast.makeText(NewsInfoMainActivity.this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onAsyncFailure(int action) {
		
		super.onAsyncFailure(action);
		
		// Same steps as onAsyncIoError; only the toast differs, reporting a timeout.
		if (action == 3011) {
			
			if (0 == currentTabIndex) {
				liveFooter.setViewState(8);
			} else if (1 == currentTabIndex) {
				companyFooter.setViewState(8);
			} else if (2 == currentTabIndex) {
				businessFooter.setViewState(8);
			}
			
			List<MessageItem> currentList = getCurrentList();
			
			/* hide the footer state when the list has items */
			if (currentList != null && !currentList.isEmpty()) {
				
				if (0 == currentTabIndex) {
					liveFooter.setViewState(0);
				} else if (1 == currentTabIndex) {
					companyFooter.setViewState(0);
				} else if (2 == currentTabIndex) {
					businessFooter.setViewState(0);
				}
			}
			
			/* reset refresh mode and show refresh error tip */
			if (isRefreshing) {
				isRefreshing = false;
				stopRefresh();
				Toast.makeText(NewsInfoMainActivity.this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		/** call super method */
		super.onClick(v);
		
		/** for tip click*/
		if (v == businessFooter.getTextView() || v == companyFooter.getTextView() || v == liveFooter.getTextView()) {
			// Tapping the footer text retries only while the current list is empty. The network
			// and server retry buttons below always reload the first page of the current tab,
			// whichever footer they belong to.
			List<MessageItem> currentList = getCurrentList();
			if (currentList == null || currentList.isEmpty()) {
				loadNews("-1");
			}
		}
		
		/** for didn't net click*/
		if (v == companyFooter.getBtnNetworkAfresh() || v == businessFooter.getBtnNetworkAfresh() || v == liveFooter.getBtnNetworkAfresh()) {
			loadNews("-1");
		}
		
		/** for server busy click*/
		if (v == companyFooter.getBtnServerAfresh() || v == businessFooter.getBtnServerAfresh() || v == liveFooter.getBtnServerAfresh()) {
			loadNews("-1");
		}
	}
	
	/** pull refresh listener */
	protected class RefreshHandler implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onPullRefresh() {
			// Set before loadNews so that the footer loading state is skipped and a successful
			// result replaces the list.
			isRefreshing = true;
			loadNews("-1");// to get the latest datas 
		}
	}
	
	/** scroll listener */
	protected class ScrollHandler implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// The check fires when first visible plus visible count is one short of the total. For
			// example, 22 rows with first 5 and count 16 gives 21. A load runs only while the
			// current tab's end flag is false. Repeated callbacks at that position call loadNews
			// again, which cancels a still-loading request and starts a new one.
			List<MessageItem> currentList = getCurrentList();
			
			//here to load more data from server when the position finished
			if ((totalItemCount > 1) && (firstVisibleItem + visibleItemCount == totalItemCount - 1) && !currentList.isEmpty()) {
				
				/* save the last news id and load next news */
				lastNewsId = currentList.get(currentList.size() - 1).getId();
				
				if (1 == currentTabIndex && !companyEnd) {
					companyEnd = false;
					loadNews(lastNewsId);
				} else if (2 == currentTabIndex && !businessEnd) {
					businessEnd = false;
					loadNews(lastNewsId);
				} else if (0 == currentTabIndex && !liveEnd) {
					liveEnd = false;
					loadNews(lastNewsId);
				}
			}

		}
	}
	
	/** in order to recording the pos clicked */
	protected class ItemClickHandler implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			
                MessageItem log = null;
                // Only the company and business tabs resolve a record; on the live tab, log stays
                // null and nothing opens. Header rows are subtracted so the position maps to an
                // adapter index.
                if (currentTabIndex == 1) {
                    int visibleLastIndex = position - companyListView.getHeaderViewsCount();
                    log = companyAdapter.getRecord(visibleLastIndex);
                } else if(currentTabIndex == 2){
                    int visibleLastIndex = position- businessListView.getHeaderViewsCount();
                    log = businessAdapter.getRecord(visibleLastIndex);
                }
                if (log != null) {
                	String url = log.getUrl();
                	String title = log.getTitle();
        			// Items without a URL are not opened.
        			if (!CommonUtils.isEmptyString(url)) {
        			
    					
        				Intent intent = new Intent(NewsInfoMainActivity.this, WebViewActivity.class);
        				intent.putExtra("titleName", title);
        				intent.putExtra("webUrl", url);
        				startActivity(intent);

        		
        			}
                }
         
		
		}
	}
	
	/** slide view handler */
	protected class PageChangeHandler implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
			
			// At every pager scroll state change, all three lists stop their pull refresh, not
			// just the current one.
			if (companyListView != null) {
				companyListView.stopRefresh();
			}
			
			if (businessListView != null) {
				businessListView.stopRefresh();
			}
			
			if (liveListView != null) {
				liveListView.stopRefresh();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			
			/* cancel load when being scrolled */
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadTask.cancel(true);
				loadTask = null;
			}
			
			/* stop refresh of list view */
			if (isRefreshing) {
				isRefreshing = false;
				stopRefresh();
			}
			
			currentTabIndex = index;
			selectTab(currentTabIndex);
			
			/* when in tabs' slide view, when empty then load news */
			List<MessageItem> newsList = getCurrentList();
			
			// A tab loads its first page the first time it is shown while empty; tabs that already
			// hold items keep them.
			if (newsList != null && newsList.isEmpty()) {
				loadNews("-1");	
			}
		}
	}
}
