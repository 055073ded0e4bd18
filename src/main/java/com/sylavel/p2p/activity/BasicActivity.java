/*
 * Base activity that adds a shared title bar, a reusable progress dialog and a gesture-lock check
 * to the Android lifecycle. onStop records when the app leaves the foreground, both in the static
 * lastActiveTime and in the user preference "time", so the value survives into a new activity
 * instance. onCreate reads that stored time back. onRestart, onResume and onScreenOn then call
 * openGestureUnlockIfAway, which opens the unlock screen after more than 90 seconds away. A
 * ScreenMonitor is started in onCreate and stopped in onDestroy to deliver screen on/off events.
 * Subclasses choose a title mode, override the empty hooks and get async results through
 * dispatchMessage.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.broadcast.ScreenMonitor;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.UpdateDialog;

import java.util.List;

/**
 * 基础Activity
 */
public class BasicActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener,
		ScreenMonitor.ScreenStateListener, UpdateDialog.Callback {
	/**
	 * Millisecond time at which the user last left, set when the app goes to the background or the
	 * screen turns off. Values of 0 or below (-1 is used here) mean no absence is pending. It is
	 * static, so every activity built on this class shares it.
	 */
	private static long lastActiveTime;
	/**
	 * openGestureUnlockIfAway opens the unlock screen only while this is below 1 and raises it on each opening.
	 */
	public static int gestureCheckCount = 0;
	private LinearLayout userTitleLayout;
	private FrameLayout titleLayout;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton rightButton; // 进入菜单按钮
	private ImageButton webviewBackButton; // webview后退按钮
	private TextView rightOptionText;
	private ImageView userIcon;
	private TextView userNameText;
	private LinearLayout userLayout; //用户区域布局
	private TextView realGestureText; // 真实手势
	/**
	 * Chooses the layout that refreshTitleBar applies. Modes 0 to 8 are handled, and any other
	 * value leaves the bar unchanged.
	 */
	private int titleMode; // 标题模式
	private ProgressDialog progressDialog; // 进度条对话框
	private ScreenMonitor screenReceiver; // 屏幕监听器，主要用户监听屏幕锁屏动作
	/**
	 * Set in onStop from isInBackground and used in onRestart. While it is true, screen on/off
	 * events are ignored, so the background timestamp is not overwritten.
	 */
	private boolean inBackground = false;

	protected Handler handler = new BasicActivityHandler(this); // 基础Activity消息处理器
	/**
	 * Set in onCreate when an earlier instance saved a background time. onResume runs the check
	 * once and then clears it.
	 */
	boolean gestureCheckPending = false; // 手势验证标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent(false);
		setStatusBarDrawable(getResources().getDrawable(R.color.blueA2));
		// 通知程序资源回收器，加入带回收的Activity
		SylavelApplication.getInstance().addActivity(this);

		initScreenReceiver(); // 初始化屏幕监听器
		// 存有进入后台的时间时，需检查手势
		PreferenceStore prefernce = new PreferenceStore(this);
		// -1 marks that nothing is stored. A positive value is a time saved by onStop when the app
		// went to the background. It is copied into the shared timestamp and then cleared, so it
		// is used only once.
		long time = prefernce.getUserLong("time", -1);
		if (time > 0) {
			lastActiveTime = time;
			gestureCheckPending = true;
			// 清除程序时间
			prefernce.saveUserLong("time", -1l);
		}
	}

	/**
	 * SDK版本不低于19(KITKAT)时设置状态栏背景。
	 * 
	 * @param d
	 *            状态栏背景，为null时关闭状态栏着色
	 */
	protected void setStatusBarDrawable(Drawable d) {
		// Status bar tinting is only applied from API 19. On older versions this method does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			if (d != null) {
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintDrawable(d);
			} else {
				tintManager.setStatusBarTintEnabled(false);
				tintManager.setStatusBarTintDrawable((Drawable) null);
			}
		}
	}

	/**
	 * SDK版本不低于19(KITKAT)且translutent为true时，开启状态栏半透明。
	 * 
	 * @param translutent
	 *            Indicate to set translucent status bar or not.
	 */
	protected void setStatusBarTranslucent(boolean translutent) {
		// On API 19 and later with true, the translucent flag is OR-ed into the window's layout
		// params and applied with setAttributes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && translutent) {
			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			if (translutent) {
				params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				params.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			window.setAttributes(params);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		com.baidu.mobstat.e.a(this); // 百度第三方统计
		super.onResume();
		// After the check, the preference and the shared timestamp are both reset to -1, so the
		// same absence cannot prompt a second time.
		if (gestureCheckPending) {
			// 弹出解锁界面
			openGestureUnlockIfAway();
			// 重置
			PreferenceStore prefernce = new PreferenceStore(this);
			prefernce.saveUserLong("time", -1);
			lastActiveTime = -1;
			gestureCheckPending = false;
		}
	}

	@Override
	protected void onPause() {
		com.baidu.mobstat.e.b(this); // 百度第三方统计
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// inBackground was set by onStop. Returning from the background runs the unlock check once
		// and then clears both stored times.
		if (inBackground) {
			inBackground = false;
			openGestureUnlockIfAway();
			PreferenceStore prefernce = new PreferenceStore(this);
			prefernce.saveUserLong("time", -1);
			lastActiveTime = -1;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If the top task now belongs to another package, the app has left the foreground rather
		// than just moved between its own activities.
		inBackground = isInBackground();
		// when app run in the background.need set the value for the lastActiveTime
		if (inBackground) {
			lastActiveTime = System.currentTimeMillis();
			// 将进入后台的时间装入首选项
			PreferenceStore prefernce = new PreferenceStore(this);
			long time = prefernce.getUserLong("time", -1);
			// An existing stored time is not overwritten, so the first recorded departure is kept
			// until something resets it to -1.
			if (time == -1) {
				prefernce.saveUserLong("time", lastActiveTime);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the screen listener started in initScreenReceiver before the activity is
		// removed from the application's list.
		if (screenReceiver != null) {
			screenReceiver.stop();
		}
		// 移出程序资源回收队列
		SylavelApplication.getInstance().removeActivity(this);
	}

	/**
	 * 设置当前Activity的标题
	 * 
	 * @param title
	 *            标题文本
	 */
	public void setTitle(String title) {
		// The title view is looked up the first time it is needed. If the layout has no tv_title,
		// the call does nothing.
		if (titleText == null) {
			titleText = (TextView) this.findViewById(R.id.tv_title);
		}
		if (null != titleText) {
			titleText.setText(title);
		}
	}

	/**
	 * 根据资源ID来设置当前Activity的标题。
	 * 
	 * @param title
	 *            标题资源ID
	 */
	public void setTitleRes(int title) {
		// Uses the same lazy lookup as setTitle, with the text read from a string resource.
		if (titleText == null) {
			titleText = (TextView) this.findViewById(R.id.tv_title);
		}
		if (null != titleText) {
			titleText.setText(getResources().getString(title));
		}
	}

	/**
	 * 设置标题模式
	 */
	public void setTitleMode(int titleMode) {
		this.titleMode = titleMode;
		this.refreshTitleBar();
	}

	/**
	 * 获取用户头像控件
	 */
	public ImageView getUserIcon() {
		if (null == userIcon) {
			userIcon = (ImageView) this.findViewById(R.id.iv_main_title_user_icon);
		}
		return userIcon;
	}

	/**
	 * 获取用户名称文本控件
	 */
	public TextView getUserNameText() {
		if (null == userNameText) {
			userNameText = (TextView) this.findViewById(R.id.tv_main_title_user_name);
		}
		return userNameText;
	}

	/**
	 * 更新标题
	 */
	public void refreshTitleBar() {
		// Each title bar view is looked up once and cached. The switch below needs backButton,
		// rightOptionText and rightButton in the layout for the chosen mode. Mode 4 also needs
		// userLayout, and mode 7 needs webviewBackButton.
		if (null == titleLayout) {
			titleLayout = (FrameLayout) this.findViewById(R.id.layoutActivityTitle);
		}
		if (null == titleText) {
			titleText = (TextView) this.findViewById(R.id.tv_title);
		}
		if (null == backButton) {
			backButton = (ImageButton) this.findViewById(R.id.btn_main_title_back);
		}
		if (null == rightOptionText) {
			rightOptionText = (TextView) this.findViewById(R.id.tv_main_title_right_option);
		}
		if (null == rightButton) {
			rightButton = (ImageButton) this.findViewById(R.id.btnMainTitleRight);
		}
		if (null == userLayout) {
			userLayout = (LinearLayout) this.findViewById(R.id.ll_main_title_user);
		}
		if(null == webviewBackButton){
			webviewBackButton=(ImageButton)this.findViewById(R.id.btn_main_title_webview_back);
		}
		// A mode sets only the views it names. Other views keep whatever state an earlier mode
		// gave them; for example, mode 2 leaves rightOptionText as it was.
		switch (titleMode) {
			// back:false, right option:false, more:false
			case 0:
			case 1:
				backButton.setVisibility(View.GONE);
				rightOptionText.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				break;
			case 2: // back:true, more:false
				backButton.setVisibility(View.VISIBLE);
				// Back clicks go to onClick, which calls goBack when the activity is not
				// finishing.
				backButton.setOnClickListener(BasicActivity.this);
				rightButton.setVisibility(View.INVISIBLE);
				break;
			case 3: // 充值管理模式
				backButton.setVisibility(View.GONE);
				rightOptionText.setVisibility(View.VISIBLE);
				rightOptionText.setText(R.string.user_charge);
				// onClick passes clicks on this view to onTitleRightOptionClick.
				rightOptionText.setOnClickListener(this);
				rightButton.setVisibility(View.GONE);
				break;
			case 4: // 我的帐户模式 // back:false, right button:true
				backButton.setVisibility(View.GONE);
				rightOptionText.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundResource(R.drawable.user_center_setting);
				
				getUserIcon().setVisibility(View.VISIBLE);
				getUserNameText().setVisibility(View.VISIBLE);
				// This class's onClick does not match userLayout's id, so a click here only has an
				// effect if a subclass overrides onClick.
				userLayout.setOnClickListener(BasicActivity.this);
				break;
			case 5: // back:true, title_menu:true
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(BasicActivity.this);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundResource(R.drawable.main_title_layout_menu_selector);
				break;
			case 6:
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(BasicActivity.this);
				rightButton.setVisibility(View.INVISIBLE);
				// Besides showing back, mode 6 makes the user title layout transparent.
				getUserTitleLayout().setBackgroundColor(getResources().getColor(R.color.transparent));
				break;
			case 7: // webview 模式
				backButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				webviewBackButton.setVisibility(View.VISIBLE);
			    break;
			case 8: // back:true, more:true
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(BasicActivity.this);
				rightButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示进度条对话框
	 * 
	 * @param context
	 * @param title
	 *            标题，当为null时不显示标题
	 * @param message
	 *            消息提示，当消息为null时不显示消息提示
	 * @param cancelable
	 *            是否可以取消
	 */
	protected void showProgressDialog(Context context, String title, String message, boolean cancelable) {
		// The dialog is created once per activity and then reused, keeping the context from the
		// first call. This activity is its cancel listener, so onCancel runs when the user cancels
		// it.
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context, R.style.AppDialog);
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.setCancelable(cancelable);
		// A null title or message keeps the value from an earlier call instead of clearing it.
		if (null != title) {
			progressDialog.setTitle(title);
		}
		if (null != message) {
			progressDialog.setMessage(message);
		}
		// show() is skipped when the dialog is already visible, so repeated calls only update its
		// settings and text.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭进度条对话框
	 */
	protected void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is not showing.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Activity消息处理，供子类覆盖扩展消息处理。
	 * 
	 * @param msg  消息体。
	 */
	protected void onMessage(Message msg) {
	}

	/**
	 * Activity消息分发
	 */
	void dispatchMessage(Message message) {
		// 1002 reports an I/O error, 1003 and 1004 failure; the key comes from "asytaskKey" and is 0
		// when absent.
		switch (message.what) {
		case 1002:
			onAsyncIoError(message.getData().getInt("asytaskKey"));
			break;
		case 1003:
		case 1004:
			onAsyncFailure(message.getData().getInt("asytaskKey"));
			break;
		default:
			break;
		}
	}

	/**
	 * Empty hook that subclasses override to react to an I/O error for the given task key.
	 */
	protected void onAsyncIoError(int asyncTaskKey) {
	}

	protected void onAsyncFailure(int asyncTaskKey) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 初始化屏幕监听器
	 */
	public void initScreenReceiver() {
		// The guard creates and starts the monitor only once per activity, even if a subclass
		// calls this again.
		if (screenReceiver == null) {
			screenReceiver = new ScreenMonitor(this);
			screenReceiver.start(this);
		}
	}

	@Override
	public void onScreenOn() {
		// 当前应用不在后台时开屏判断
		if (!inBackground) {
			// When the screen comes back on with the app in front, the check compares against the
			// time stamped in onScreenOff. The time is cleared afterwards, whether or not the
			// unlock screen opened.
			openGestureUnlockIfAway();
			lastActiveTime = -1;
		}
	}

	@Override
	public void onScreenOff() {
		if (!inBackground) {
			// Turning the screen off counts as leaving. Nothing is stamped while the app is in the
			// background, because onStop already recorded that time.
			lastActiveTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onUserPresent() {
	}

	/**
	 * 离开超过90秒且设置了手势密码时，打开手势解锁界面
	 */
	private void openGestureUnlockIfAway() {
		// All four conditions must hold: a departure time exists, more than 90000 ms have passed,
		// GestureUnlockActivity.gestureUnlocked is true, and gestureCheckCount is still 0. For
		// example, leaving at 1000000 and returning at 1095000 gives 95000, which proceeds;
		// returning at 1080000 gives 80000, which does not.
		if (lastActiveTime > 0 && (System.currentTimeMillis() - lastActiveTime) > 90000
				&& GestureUnlockActivity.gestureUnlocked && (gestureCheckCount) < 1) {
			// The flag is cleared before the stored gesture is checked, so later calls skip this
			// block until gestureUnlocked is set to true again.
			GestureUnlockActivity.gestureUnlocked = false;
			PreferenceStore mPreferenceStore = new PreferenceStore(this);
			String gesture = mPreferenceStore.getUserString("gesture_lock");
			// The unlock screen opens only when a gesture is stored, with gesture_type 3 in its
			// bundle. The counter is raised and the timestamp cleared first.
			if ((!CommonUtils.isEmptyString(gesture))) {
				gestureCheckCount++;
				lastActiveTime = -1;
				Bundle bundle = new Bundle();
				bundle.putInt("gesture_type", 3);
				ActivityNavigator.openScreen(this, 2, bundle, 0);
			}
			// This is set even when no gesture is stored, so the application records that a check
			// ran.
			SylavelApplication.gestureLockChecked = true;
		}
	}

	/**
	 * 判断程序是否在后台
	 */
	public boolean isInBackground() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested. The app counts as in the background when that
		// task's top activity comes from another package, and a null list counts as foreground.
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
		if (taskInfoList != null) {
			ComponentName componentInfo = taskInfoList.get(0).topActivity;
			String currentPackageName = componentInfo.getPackageName();
			if (!this.getApplication().getPackageName().equals(currentPackageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮监听事件
			case R.id.btn_main_title_back:
				// Back clicks are ignored once the activity is finishing, so the hook and
				// onBackPressed do not run again.
				if (!isFinishing()) {
					goBack(v);
				}
				break;
			case R.id.tv_main_title_right_option: // 右侧菜单项点击
				onTitleRightOptionClick(v);
				break;
			default:
				break;
		}
	}

	/**
	 * 标题栏右侧选项点击 为子类提供覆写机会
	 * 
	 * @param view 点击
	 */
	public void onTitleRightOptionClick(View view) {
	}

	/**
	 * 点击后退按钮。 为子类提供覆写机会
	 */
	public void onBackBtnClick(View view) {
	}

	/**
	 * 跳转到上一个页面
	 */
	private void goBack(View v) {
		// The subclass hook runs before the normal back handling.
		onBackBtnClick(v);
		this.onBackPressed();
	}

	/**
	 * Shares the cached field with refreshTitleBar, so both return the same view.
	 */
	public ImageButton getRightButton() {
		if (null == rightButton) {
			rightButton = (ImageButton) this.findViewById(R.id.btnMainTitleRight);
		}
		return rightButton;
	}

	public ImageButton getWebviewBackButton() {
		if (null == webviewBackButton) {
			webviewBackButton = (ImageButton) this.findViewById(R.id.btn_main_title_webview_back);
		}
		return webviewBackButton;
	}
	public TextView getRealGestureText() {
		if (null == realGestureText) {
			realGestureText = (TextView) this.findViewById(R.id.tv_main_title_real_gesture);
		}
		return realGestureText;
	}

	public LinearLayout getUserTitleLayout() {
		if (null == userTitleLayout) {
			userTitleLayout = (LinearLayout) this.findViewById(R.id.layoutActivityUserTitle);
		}
		return userTitleLayout;
	}
	
	public LinearLayout getUserLayout() {
		if (userLayout == null) {
			userLayout = (LinearLayout) findViewById(R.id.ll_main_title_user);
		}
		return userLayout;
	}

	public void onRefresh() {
	}

	@Override
	public void onResult(int resultCode) {
	}
}
