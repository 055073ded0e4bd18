/*
 * Runs the home screen: a pull-to-refresh list with a banner carousel and a risk-notice view as
 * headers, a status footer, and a draggable floating button. loadHomeData starts a FetchSingleTask
 * on the shared handler. Its reply arrives in onMessage with what 3001 and carries banners,
 * floating-button info, loan items and an update notice; onAsyncIoError and onAsyncFailure handle
 * failures of the same load. The refreshing flag, set by a pull, decides whether a reply replaces
 * the list or appends to it. Touches on the floating button drag it within screen bounds, treat a
 * short press as a click that opens WebViewActivity, and on release bounce it toward the nearer
 * side.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.LoanListAdapter;
import com.sylavel.p2p.model.BannerInfo;
import com.sylavel.p2p.model.FloatButton;
import com.sylavel.p2p.model.LoanItem;
import com.sylavel.p2p.model.PushInfo;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.task.FetchSingleTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.ListFootView;
import com.sylavel.p2p.widget.PullToRefreshListView;
import com.sylavel.p2p.widget.UpdateDialog;
import com.sylavel.p2p.widget.animation.BounceAnimation;
import com.sylavel.p2p.widget.loopview.ClickListener;
import com.sylavel.p2p.widget.loopview.SwitchViewController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页activity.
 * 支持下拉刷新列表
 * 根据服务器返回结果显示列表
 */
public class HomePageMainActivity extends BasicActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, ClickListener {
	/**
	 * 首页推荐列表ListView
	 */
	private PullToRefreshListView listView;
	/**
	 * 推荐项目数据集合
	 */
	private List<LoanItem> recommendList;
	/**
	 * banner对象数据集合
	 */
	private List<BannerInfo> bannerList;
	/**
	 * 投资列表Adapter
	 */
	private LoanListAdapter listAdapter;
	/**
	 * 加载更多对象
	 */
	private ListFootView loadingView;
	/**
	 * 异步加载请求
	 */
	private FetchSingleTask loadTask;
	/**
	 * 检测到新的版本时弹出更新的dialog
	 */
	private UpdateDialog updateDialog;
	/**
	 * banner
	 */
	private SwitchViewController bannerView;
	/**
	 * 悬浮按钮图标对象
	 */
	private FloatButton floatButtonInfo;
	/**
	 * 首页总图layout
	 */
	RelativeLayout parentLayout;
	/**
	 * 浮动按钮吸附效果监听
	 */
	private BounceAnimation.ProgressListener handler2;
	/**
	 * 浮动按钮图标
	 */
	ImageButton floatButton;
	/**
	 * 点击点坐标
	 */
	private int downX;
	private int downY;
	int screenWidth;
	int screenHeight;
	/**
	 * 靠边方向
	 */
	int dockSide;
	/**
	 * 图片控制器
	 */
	private DisplayImageOptions imageOptions = null;
	/**
	 * 图片加载辅助对象
	 */
	private FadeInImageListener locationHelper = null;
	/**
	 * 刷新状态
	 */
	boolean refreshing = false;
	/**
	 * 是否已经检查更新
	 */
	private boolean updateChecked = false;
	/**
	 * 当前的分页页数
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主页布局
		setContentView(R.layout.homepage_activity);
		// 初始化ListView
		initListView();
		// 首先填充图片为默认图片
		bannerView.setData(createPlaceholderList());
		// 加载数据
		loadHomeData();
		// 悬浮按钮
		initFloatButton();
	}
	
	/**
	 * 初始化悬浮按钮
	 * 该按钮能上下移动，拖动到边缘后还能靠边吸附
	 */
	private void initFloatButton() {
		// parentLayout is assigned in initListView, so initFloatButton has to run after it.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));
		floatButton = (ImageButton)findViewById(R.id.iv_flaot_button);
		floatButton.setOnTouchListener(this);
		// This listener is handed to each BounceAnimation started when the button is released.
		handler2 = new HomeDragListener(this);
	}
	
	/**
	 * 初始化ListView
	 * 包括banner列表
	 */
	private void initListView() {
		// banner
		bannerView = new SwitchViewController(this);
		bannerView.setClickListener(this);
		bannerView.setAutoPlay(true);
		
		// 投资加载更多
		loadingView = new ListFootView(this);
		loadingView.setViewState(0);
		loadingView.getBtnNetworkAfresh().setOnClickListener(this);
		loadingView.getBtnServerAfresh().setOnClickListener(this);
		
		// 首页的布局文件
		parentLayout = (RelativeLayout)findViewById(R.id.parentLayout);
		// 列表布局文件
		listView = (PullToRefreshListView)findViewById(R.id.lvRecommendProject);
		// 添加banner
		listView.addHeaderView(bannerView.getView());
		// 添加风险告知书页面
		listView.addHeaderView(createWarningView());
		// 加载更多listview底部布局
		listView.addFooterView(loadingView);
		// 上拉或下拉回调监听
		listView.setonRefreshListener(this);
		// ItemClick监听
		listView.setOnItemClickListener(this);
		// 滚动监听事件
		listView.setOnScrollListener(this);
		// 列表adapter
		listAdapter = new LoanListAdapter(this, page, handler);
		// The adapter and this activity share one list object, so clear and addAll on
		// recommendList change what the adapter shows.
		recommendList = new ArrayList<LoanItem>();
		listAdapter.setLoanItems(recommendList);
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		// 初始化图片容器
		initImageOptions();
	}
	
	/**
	 * 显示风险告知书页面
	 */
	private View createWarningView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.homepage_warning_layout, null);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		int msgWhat = msg.what;
		Bundle bdl = msg.getData();
		switch (msgWhat) {
		case 3001:
			// A message without a bundle skips this branch and the status-code check below.
			if (null != bdl) {
				String resultCode = bdl.getString("resultCode");
				String resultMsg = bdl.getString("resultMsg");
				Serializable ppd = bdl.getSerializable("clientUpdateMess");
				// Runs on every reply whatever the result code. showUpdateDialog shows at most
				// once per activity because of updateChecked.
				showUpdateDialog((PushInfo)ppd);
				if ("SUCCESS".equals(resultCode)) {
					// 加载banner
					bannerView.getBannerContent().setVisibility(View.VISIBLE);
					loadingView.setViewState(0);
					
					Serializable ps = bdl.getSerializable("bannerPictures");
					if (ps != null) {
						bannerList = (ArrayList<BannerInfo>)ps;
						// 填充数据
						bannerView.setData(bannerList);
					}
					
					Serializable pb = bdl.getSerializable("floatButton");
					if (pb != null) {
						// 控制悬浮按钮是否显示
						floatButtonInfo = (FloatButton)pb;
						// Only type "lottery" shows the button; any other type, or missing info,
						// hides it.
						if ("lottery".equals(floatButtonInfo.getType())) {
							loadFloatButtonImage(floatButtonInfo);
							// The button is placed using its current picture; the image listener
							// places it again once the loaded picture arrives.
							placeFloatButton();
							floatButton.setVisibility(View.VISIBLE);
						} else {
							floatButton.setVisibility(View.GONE);
						}
					} else {
						floatButton.setVisibility(View.GONE);
					}
					
					Serializable pl = bdl.getSerializable("data");
					ArrayList<LoanItem> items;
					if (pl != null) {
						items = (ArrayList<LoanItem>)pl;
					} else {
						items = null;
					}
					// A reply to a pull clears the old items first, so a refresh replaces the
					// list, while a normal load appends to it.
					if (refreshing) {
						refreshing = false;
						recommendList.clear();
						listView.reset();
						listView.setSelection(0);
					}
					if (items != null && !items.isEmpty()) {
						// 填充项目列表数据
						recommendList.addAll(items);
						listAdapter.setLoanItems(recommendList);
						listAdapter.notifyDataSetChanged();
					} else if (recommendList == null || recommendList.isEmpty()) {
						loadingView.setViewState(7);
					}
				} else {
					// A failed result code shows the server message only for a pull; otherwise the
					// footer keeps its current state.
					if (refreshing) {
						refreshing = false;
						listView.reset();
						Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
		// This status check runs for every message, not just replies to the home load.
		if (null != bdl) {
			String str = bdl.getString("msg");
			if (!CommonUtils.isEmptyString(str)) {
				if (str.contains("code")) {
					// Drops the first four characters, so "code503" gives "503", which is at least
					// 500. The remainder must parse as an integer, or parseInt throws.
					String code = str.substring(4, str.length());
					// 系统繁忙异常或页面不存在
					if ("404".equals(code)) {
						// With items already listed the error appears as a toast, so the list
						// stays visible; with an empty list the footer shows it instead.
						if (recommendList != null && !recommendList.isEmpty()) {
							Toast.makeText(this, getResources().getString(R.string.tip_server_error_no), Toast.LENGTH_SHORT).show();
						} else {
							loadingView.setViewState(9);
						}
					// 数值大于等于500为后台出现故障
					} else if (Integer.parseInt(code) >= 500) {
						if (recommendList != null && !recommendList.isEmpty()) {
							Toast.makeText(this, getResources().getString(R.string.tip_server_error_busy), Toast.LENGTH_SHORT).show();
						} else {
							loadingView.setViewState(10);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 弹出版本更新对话框
	 * @param ppd
	 */
	private void showUpdateDialog(PushInfo ppd) {
		// The dialog is skipped when the title is empty or equals the title stored under
		// "notShowUpdate".
		if (ppd != null && !updateChecked) {
			String title = ppd.getTitle();
			PreferenceStore preference = new PreferenceStore(this);
			String isShowTitle = preference.getUserString("notShowUpdate");
			if (!CommonUtils.isEmptyString(title) && !title.equals(isShowTitle)) {
				// The dialog is built on the hosting group activity rather than on this embedded
				// child.
				updateDialog = new UpdateDialog(getParent(), ppd);
				updateDialog.setCallback(this);
				updateDialog.show();
			}
			// Marked as checked even when the dialog was skipped, so later replies never show it.
			updateChecked = true;
		}
	}
	
	/**
	 * Puts the button at the right edge, two button heights above the bottom, at the size of the
	 * picture it shows. With a screen height of 1280 and a button height of 100, topMargin is 1080.
	 */
	private void placeFloatButton() {
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) floatButton.getLayoutParams();
		floatButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		lParams.leftMargin = screenWidth - floatButton.getMeasuredWidth();
		lParams.topMargin = screenHeight - floatButton.getMeasuredHeight()*2;
		floatButton.setLayoutParams(lParams);
	}

	/**
	 * 加载悬浮按钮图片
	 * @param floatButton
	 */
	public void loadFloatButtonImage(FloatButton floatButton) {
		ImageLoaderUtils.displayImage(AppConfig.getFullUrl(floatButton.getImageUrl()), this.floatButton, imageOptions, this, locationHelper);
	}
	
	/**
	 * 初始化图片容器
	 * 图片加载效果
	 */
	private void initImageOptions() {
		// Both objects are built once and reused; float_default is shown while loading, for an
		// empty URL and on failure.
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.showImageOnLoading(getResources().getDrawable(R.drawable.float_default))
					.showImageForEmptyUri(getResources().getDrawable(R.drawable.float_default))
					.showImageOnFail(getResources().getDrawable(R.drawable.float_default))
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}
		if (locationHelper == null) {
			locationHelper = new FadeInImageListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// the loaded picture may differ in size from the one the button was placed with
					placeFloatButton();
				}
			};
		}
	}
	
	/**
	 * 加载服务端数据
	 * 包括banner图片和投资列表
	 */
	private void loadHomeData() {
		// 由下拉刷新控制显示
		if (!refreshing) {
			loadingView.setViewState(1);
		}
		// An unfinished earlier task is cancelled before a new one starts, so repeated retries or
		// pulls don't stack tasks in this field.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new FetchSingleTask(handler);
		loadTask.execute(new String[] {""});
	}

	@Override
	public void onClick(View v) {
		// Both footer retry buttons simply run the whole load again.
		if ((v == loadingView.getBtnNetworkAfresh()) || (v == loadingView.getBtnServerAfresh())) {
			loadHomeData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position要减去加上的headerView
		LoanItem loanItem = listAdapter.getLoanItem(position - listView.getHeaderViewsCount());
		if (loanItem != null) {
			Bundle loanData = new Bundle();
			loanData.putSerializable("loan", loanItem);
			Intent intent = new Intent();
			intent.putExtra("loan", loanData);
			openLoanDetail(intent, loanItem.getLoanType());
		}
	}
	
	/**
	 * 打开详情页面
	 * @param intent
	 * @param type
	 */
	private void openLoanDetail(Intent intent, int type) {
		// Type 0 opens LoanDetailHplanActivity and type 1 opens LoanDetailActivity; either is
		// started through the hosting group.
		if (type == 0) {
			intent.setClass(getParent(), LoanDetailHplanActivity.class);
		} else if (type == 1) {
			intent.setClass(getParent(), LoanDetailActivity.class);
		}
		getParent().startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Gives the banner a parallax effect. When its header has scrolled to y = -200, the
		// content is scrolled by -100, so it moves at half the list's speed. The -1 threshold
		// treats tiny offsets as 0.
		float y = bannerView.getView().getY();
		if (y < -1) {
			bannerView.getBannerContent().scrollTo(0, ((int)y)/2);
		} else {
			bannerView.getBannerContent().scrollTo(0, 0);
		}
	}

	@Override
	public void onPullRefresh() {
		// Set before loading, so loadHomeData skips the footer's loading state and the reply
		// clears the old list.
		refreshing = true;
		loadHomeData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 暂停图片管理器
		ImageLoaderUtils.pauseImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开启图片管理器
		ImageLoaderUtils.resumeImageLoader();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放图片管理器
		ImageLoaderUtils.releaseImageLoader();
	}

	@Override
	public void onResult(int result) {
		if (result == 1) {
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), ExitActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
		}
	}
	
	/**
	 * 生成默认的banner对象
	 */
	private List<BannerInfo> createPlaceholderList() {
		List<BannerInfo> list = new ArrayList<BannerInfo>();
		BannerInfo bannerInfo = new BannerInfo();
		// bannerList stays null until a reply brings banners, so taps on this placeholder are
		// ignored by onClick.
		bannerInfo.setTitle("0");
		bannerInfo.setLinkUrl("");
		bannerInfo.setImageUrl("");
		bannerInfo.setDescription("");
		list.add(bannerInfo);
		return list;
	}

	@Override
	public void onClick() {
		// 得到点击的banner的position
		int position = bannerView.getCurrentPosition();
		if (bannerList != null) {
			// 获取URL地址
			String bannerUrl = bannerList.get(position).getLinkUrl();
			String title = bannerList.get(position).getTitle();
			if (!CommonUtils.isEmptyString(bannerUrl)) {
				Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("titleName", title);
				intent.putExtra("bannerWebUrl", bannerUrl);
				intent.putExtra("flag", true);
				// The result comes back through the group's onActivityResult, which forwards it to
				// handleActivityResult.
				startActivityForResult(intent, 1);
			}
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Exposed so the hosting group can pass on results it receives.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onAsyncIoError(int action) {
		switch (action) {
		case 3001:
			// The banner is hidden and footer state 8 is shown, but both are undone when items are
			// already listed, so existing content stays visible.
			bannerView.getBannerContent().setVisibility(View.GONE);
			loadingView.setViewState(8);
			if (recommendList !=null && !recommendList.isEmpty()) {
				bannerView.getBannerContent().setVisibility(View.VISIBLE);
				loadingView.setViewState(0);
			}
			if (refreshing) {
				refreshing = false;
				listView.reset();
				Toast.makeText(this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onAsyncFailure(int action) {
		// Unlike onAsyncIoError, the banner and footer reset runs for every action; only the toast
		// is limited to a pull on 3001.
		bannerView.getBannerContent().setVisibility(View.GONE);
		loadingView.setViewState(8);
		if (recommendList !=null && !recommendList.isEmpty()) {
			bannerView.getBannerContent().setVisibility(View.VISIBLE);
			loadingView.setViewState(0);
		}
		switch (action) {
		case 3001:
			if (refreshing) {
				refreshing = false;
				listView.reset();
				Toast.makeText(this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 记录down点的坐标
	 */
	private int pressX = 0;
	private int pressY = 0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			pressX = (int) event.getRawX();
			pressY = (int) event.getRawY();
			break;
			// 当松开手时,移动位置
		case MotionEvent.ACTION_UP:
			int upX = (int) event.getRawX();
			int upY = (int) event.getRawY();
			// Squared distance from press to release. Moving 6 px across and 8 px down gives 100,
			// whose root 10 is compared with 15 dp in pixels.
			int x = Math.abs(pressX - upX)*Math.abs(pressX - upX)+Math.abs(pressY - upY)*Math.abs(pressY - upY);
			if (Math.sqrt(x)<CommonUtils.dpToPx(this,15.0f)) {
				// floatButtonInfo is set whenever the button was made visible, so the click reads
				// it only in that state.
				if (floatButton.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent();
					intent.setClass(this, WebViewActivity.class);
					intent.putExtra("titleName", floatButtonInfo.getTitle());
					intent.putExtra("bannerWebUrl", floatButtonInfo.getLinkUrl());
					intent.putExtra("flag", true);
					startActivity(intent);
				}
				// A click leaves the switch early, so no docking animation starts.
				break;
			}
			int left = v.getLeft();
			// With screenWidth 720 and a width of 100, the midpoint is 310; left 400 docks right
			// (2), and left 200 docks left (1).
			if (left > (screenWidth - v.getWidth()) / 2) {
				// 吸靠到右边
				dockSide = 2;
			} else {
				// 吸靠到左边
				dockSide = 1;
			}
			BounceAnimation bounceAnimation = new BounceAnimation(handler2, left);
			floatButton.startAnimation(bounceAnimation);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			// Adds the movement since the last event to the margins, since downX and downY are
			// advanced below.
			lParams.leftMargin += (moveX - downX);
			lParams.topMargin += (moveY - downY);
			// Keeps the button at least two of its heights above the screen bottom, matching
			// placeFloatButton.
			if (lParams.topMargin+floatButton.getHeight()*2 > screenHeight) {
				lParams.topMargin = screenHeight - floatButton.getHeight()*2;
			}
			if (lParams.topMargin < 0) {
				lParams.topMargin = 0;
			}
			if (lParams.leftMargin < 0) {
				lParams.leftMargin = 0;
			}
			if (lParams.leftMargin > screenWidth - floatButton.getWidth()) {
				lParams.leftMargin = screenWidth - floatButton.getWidth();
			}
			v.setLayoutParams(lParams);
			
			downX = moveX;
			downY = moveY;
			break;
		}
		// Consuming every event keeps the whole gesture on the button, which is why a click is
		// detected by hand on ACTION_UP.
		return true;
	}
}
