/*
 * Shows a gesture-pattern lock on a square GestureLockView, hands the view the pattern saved under
 * "gesture_lock", and reacts to each drawn pattern through onResult. The "gesture_type" intent
 * extra, which defaults to login, chooses what a match does: login opens another screen, verify
 * returns RESULT_OK, and force-login sets the static gestureUnlocked flag and resets
 * BasicActivity.gestureCheckCount. In each mode, every failed pattern counts toward a limit of
 * five. The fifth failure disables touch and starts a 30-second CountdownTask; its onTick
 * callbacks update the tip text, and a tick of 0 enables input again. The bottom tip opens a
 * TipDialog whose action 1 clears the saved pattern, logs out and opens UserLoginActivity.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.R;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.task.CountdownTask;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;
import com.sylavel.p2p.widget.gesturelock.GestureLockView;

/**
 * 手势解锁界面
 * 
 */
public class GestureUnlockActivity extends BasicActivity implements View.OnClickListener, CountdownTask.CountdownListener, DialogCallback, GestureLockView.OnGestureResultListener {
	/**
	 * 手势强制登录过标志
	 */
	public static boolean gestureUnlocked = false;
	
	/** 手势解锁登陆 */
	private final static int GESTURE_LOGIN = 1;
	/** 手势解锁设置 */
	private final static int GESTURE_VERIFY = 2;
	/** 手势解锁强制登录 */
	private final static int GESTURE_FORCE_LOGIN = 3;
	
	/** 登陆类型 */
	private int gestureType = -1;
	/** 出错次数 */
	private int errorCount = 0;
	/** Logo */
	private ImageView logoView;
	/** 提示标签 */
	private TextView tipView;
	/** 手势解锁控件 */
	private GestureLockView gestureLockView;
	/** 底部按钮 */
	private TextView bottomTipView;
	/** 密码 */
	private String gestureKey = null;
	/** 底部菜单 */
	private TipDialog bottomMenu;
	/** 倒计时任务 */
	private CountdownTask countdownTask;
	/** 图片控制器 */
	private DisplayImageOptions imageOptions = null;
	/** 图片加载辅助对象 */
	private FadeInImageListener displayHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_unlock_activity);
		// Values other than 1, 2 or 3 match no branch in updateViewsForMode or onResult, so a
		// drawn pattern would then change nothing.
		gestureType = getIntent().getIntExtra("gesture_type", GESTURE_LOGIN);
		gestureKey = loadSavedGestureKey();
		// initViews must run before updateViewsForMode, because the latter dereferences the view
		// fields that initViews assigns.
		initViews();
		updateViewsForMode();
	}
	
	@SuppressLint("NewApi")
	private void initViews() {
		logoView = (ImageView)findViewById(R.id.ivGestureLogo);
		tipView = (TextView)findViewById(R.id.tvTopTip);
		gestureLockView = (GestureLockView)findViewById(R.id.gestureLockView);
		
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();  
        int windowWidth = 0;
		// Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older devices read the width
		// through the deprecated getWidth.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){  
			Point point=new Point();  
			display.getSize(point);  
			windowWidth = point.x;
		} else {  
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			windowWidth = width;
        }
        
		// 手势控件宽高均为屏幕宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth, windowWidth);
		gestureLockView.setLayoutParams(params);
		// The view reports each finished pattern back to onResult.
		gestureLockView.setListener(this);
		
		bottomTipView = (TextView)findViewById(R.id.tvBottomTip);
		bottomTipView.setOnClickListener(this);
	}
	
	private void updateViewsForMode() {
		if (GESTURE_LOGIN == gestureType) {
			logoView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setTextColor(getResources().getColor(R.color.outCircleNormalColor));
			bottomTipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.draw_old_gesture);
			// Check mode makes the view compare each drawn pattern with the key set on the next
			// line.
			gestureLockView.setCheck(true);
			gestureLockView.setKey(gestureKey);
		} else if ((GESTURE_VERIFY == gestureType) || (GESTURE_FORCE_LOGIN == gestureType)) {
			logoView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.draw_gesture);
			tipView.setTextColor(getResources().getColor(R.color.outCircleNormalColor));
			String key = loadSavedGestureKey();
			bottomTipView.setVisibility(View.VISIBLE);
			gestureLockView.setKey(key);
			gestureLockView.setCheck(true); // Enable gesture validation
		}
	}
	
	@Override
	public void onResult(boolean result, String key, String time) {
		// 登陆
		if (GESTURE_LOGIN == gestureType) {
			// Clears the pattern from the view and from memory before leaving the screen.
			if (result) {
				gestureLockView.reset();
				gestureLockView.setKey(null);
				gestureLockView.setCheck(false);
				gestureKey = null;
				ActivityNavigator.openScreen(this, 1, null, 0);
				finish();
			} else {
				errorCount++;
				// After the first failure remain is 4 and the tip offers four more tries. The
				// fifth failure gives 0 and starts the lockout instead.
				int remain = 5 - errorCount;
				if (remain > 0) {
					showErrorRetry(remain);
				} else {
					// errorCount stays at 5 until onTick(0) resets it, so a failure in between
					// would start yet another countdown.
					startLockoutCountdown();
				}
			}
		} else if ((GESTURE_VERIFY == gestureType) || (GESTURE_FORCE_LOGIN == gestureType)) {
			if (!result) {
				errorCount++;
				int remain = 5 - errorCount;
				if (remain > 0) {
					showErrorRetry(remain);
				} else {
					startLockoutCountdown();
				}
			} else {
				if (GESTURE_VERIFY == gestureType) {
					setResult(RESULT_OK);
					finish();
				} else if (GESTURE_FORCE_LOGIN == gestureType) {
					// The static flag outlives this activity, so other screens can see that the
					// forced unlock succeeded.
					gestureUnlocked = true;
					BasicActivity.gestureCheckCount = 0;
					finish();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 设置手势强制退出返回
		boolean result = true;
		// Back in verify mode closes without setResult, so the caller gets the default cancelled
		// result. In force-login mode the task is sent to the background, which keeps this lock
		// screen on top. Login mode falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GESTURE_VERIFY == gestureType) {
				finish();
				return result;
			} else if (GESTURE_FORCE_LOGIN == gestureType) {
				moveTaskToBack(true);
				return result;
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	// 显示错误重试
	private void showErrorRetry(int retryCount) {
		tipView.setText("密码错误，还可以输入" + retryCount + "次");
		tipView.setTextColor(getResources().getColor(R.color.lineErrorColor));
		// The red error tip is shaken two cycles so that it draws attention.
		Animation shakeAnimation = createShakeAnimation(2);
		tipView.startAnimation(shakeAnimation);
	}
	
	// 开启密码锁
	private void startLockoutCountdown() {
		// 禁止触摸手势控件并开始倒计时
		gestureLockView.setTouchAble(false);
		// Each lockout builds a new task, because an AsyncTask instance can be executed only once.
		countdownTask = new CountdownTask(30L);
		countdownTask.setListener(this);
		countdownTask.execute(new Long[] {0L});
	}
	
	// 获取保存的gesture key
	private String loadSavedGestureKey() {
		PreferenceStore pref = new PreferenceStore(this);
		return pref.getUserString("gesture_lock");
	}
	
	@Override
	public void onClick(View view) {
		// The dialog is created on first use and reused for later clicks.
		if (view == bottomTipView) {
			// 判断底部菜单状态
			if (bottomMenu == null) {
				bottomMenu = new TipDialog(this);
				bottomMenu.setListener(this);
			}
			bottomMenu.show(0);
		}
	}
	
	public Animation createShakeAnimation(int count) {
		// Going from an x offset of 10 to 0 through a CycleInterpolator gives x = 10 −
		// 10·sin(2π·count·t). With count 2, the view swings between 0 and 20 pixels twice within
		// 300 ms and ends back where it started.
		TranslateAnimation translateAnimation = new TranslateAnimation(10, 0, 0, 0);
		CycleInterpolator cycleInterpolator = new CycleInterpolator(count);
		translateAnimation.setInterpolator(cycleInterpolator);
		translateAnimation.setDuration(300);
		return translateAnimation;
	}

	@Override
	public void onCountdownStart(long duration) {
		tipView.setText("您已输错5次，" + duration + "秒后请重试");
		tipView.setTextColor(getResources().getColor(R.color.lineErrorColor));
	}

	@Override
	public void onTick(long duration) {
		// A tick of 0 ends the lockout: errorCount returns to 0, so the user again gets five
		// attempts.
		if (duration == 0) {
			errorCount = 0;
			gestureLockView.setTouchAble(true);
			tipView.setText(R.string.draw_gesture);
			tipView.setTextColor(getResources().getColor(R.color.outCircleNormalColor));
		} else {
			tipView.setText("您已输错5次，" + duration + "秒后请重试");
			tipView.setTextColor(getResources().getColor(R.color.lineErrorColor));
		}
	}

	@Override
	public void onCountdownFinish() {
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemAction(Dialog dialog, View view, int action) {
		if (action == 1) {
			PreferenceStore preferences = new PreferenceStore(this);
			// Stores an empty pattern in place of the old one before logging out, so the old
			// pattern is no longer kept.
			preferences.saveUserString("gesture_lock", "");
			CommonUtils.logout(this);
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("previous_is_gesture", true);
			startActivity(intent);
			finish();
		}
		// Runs for every action, so any choice closes the menu.
		bottomMenu.dismiss();
	}
}
