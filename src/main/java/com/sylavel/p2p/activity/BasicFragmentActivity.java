/*
 * Base FragmentActivity that tints the status bar, lazily binds title-bar views and shows or hides
 * them by a numeric mode, and wraps a single progress dialog. It also routes async task failure
 * messages to overridable hooks. Its main job is to open the gesture-unlock screen once the app
 * has been in the background, or the screen off, for more than 90 seconds. The leaving time is
 * kept in the static leftAppTime and also persisted as the user preference "time", so a freshly
 * created activity can restore it and check in onResume. onStop uses isLeftApp to decide whether
 * the app left the foreground. onRestart and onScreenOn then call checkGestureLock, after which
 * the stored time is cleared to -1.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.broadcast.ScreenMonitor;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.UpdateDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

/**
 * Acts as its own listener for progress-dialog cancel, title clicks, screen on/off events and
 * update-dialog results.
 */
public class BasicFragmentActivity extends FragmentActivity implements
        DialogInterface.OnCancelListener, View.OnClickListener,
        ScreenMonitor.ScreenStateListener, UpdateDialog.Callback {

    private LinearLayout userTitleBar;

    private FrameLayout titleLayout;

    private ImageButton backButton;

    private ImageButton rightButton;

    private ImageButton webviewBackButton;

    private TextView titleText;

    private LinearLayout userTitleContainer;

    private ImageView userIconView;

    private TextView userNameView;

    private TextView rightOptionText;

    /**
     * Selects which title controls updateTitleBar shows. Values 0 to 8 are handled; any other
     * value leaves the views unchanged.
     */
    private int titleMode;

    private ProgressDialog progressDialog;

    public Handler handler = new BasicFragmentHandler(this);

    /**
     * Created once by registerBroadcast and stopped in onDestroy.
     */
    private ScreenMonitor broadcastManager;

    /**
     * Set in onStop from isLeftApp. While it is true, screen on/off events are ignored, because
     * leaving the app already recorded the time.
     */
    private boolean leftApp = false;

    /**
     * Static, so it is shared by every instance of this class and its subclasses. It holds the
     * millisecond time of leaving the app or turning the screen off; -1 (or the initial 0) means
     * nothing is pending.
     */
    private static long leftAppTime;

    /**
     * Static and only ever incremented here. Once it reaches 1, checkGestureLock no longer opens
     * the unlock screen.
     */
    public static int gestureUnlockCount = 0;

    /**
     * Set when onCreate finds a persisted leaving time; onResume consumes it.
     */
    boolean pendingGestureCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(false);
        setStatusBarDrawable(getResources().getDrawable(R.color.blueA2));

        registerBroadcast();

        // check gesture unlock
        PreferenceStore p = new PreferenceStore(this);
        // The preference survives process death; -1 means no time is stored. It is cleared right
        // after being restored, so activities created later do not restore the same time again.
        long time = p.getUserLong("time", -1);
        if (time > 0) {
            leftAppTime = time;
            pendingGestureCheck = true;
            p.saveUserLong("time", -1);
        }
    }

    /**
     * No effect below KitKat. A null drawable turns the tint off.
     */
    protected void setStatusBarDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager setterM = new SystemBarTintManager(this);
            if (drawable != null) {
                setterM.setStatusBarTintEnabled(true);
                setterM.setStatusBarTintDrawable(drawable);
            } else {
                setterM.setStatusBarTintEnabled(false);
                setterM.setStatusBarTintDrawable(null);
            }
        }
    }

    /**
     * Acts only on KitKat and above and only when on is true, adding FLAG_TRANSLUCENT_STATUS.
     * Passing false leaves the window flags as they are.
     */
    protected void setStatusBarTranslucent(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && on) {
            Window win = getWindow();
            android.view.WindowManager.LayoutParams winParams = win
                    .getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    @Override
    protected void onResume() {
        // Baidu Mobile Stats page tracking, paired with StatService.onPause.
        StatService.onResume(this);
        super.onResume();

        // After the check, both the stored and the static time are reset to -1, so later resumes
        // do not check again.
        if (pendingGestureCheck) {
            checkGestureLock();
            PreferenceStore p = new PreferenceStore(this);
            p.saveUserLong("time", -1);
            leftAppTime = -1;
            pendingGestureCheck = false;
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (leftApp) {
            leftApp = false;
            checkGestureLock();
            PreferenceStore p = new PreferenceStore(this);
            p.saveUserLong("time", -1);
            leftAppTime = -1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        leftApp = isLeftApp();

        // 再次记录设置锁的时间
        if (leftApp) {
            leftAppTime = System.currentTimeMillis();
            PreferenceStore p = new PreferenceStore(this);
            long time = p.getUserLong("time", -1);
            if (time == -1) {
                p.saveUserLong("time", leftAppTime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.stop();
        }
    }

    /**
     * 设置标题
     * 
     * @param resId 标题资源ID
     */
    public void setTitleRes(int resId) {
        // Looked up lazily; the call does nothing if the layout has no tv_title.
        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.tv_title);
        }
        if (titleText != null) {
            titleText.setText(getResources().getString(resId));
        }
    }

    /**
     * 标题栏模式
     * 
     * @param mode
     */
    public void setTitleMode(int mode) {
        this.titleMode = mode;
        updateTitleBar();
    }

    public ImageView getUserIconView() {
        if (userIconView == null) {
            userIconView = (ImageView) findViewById(R.id.iv_main_title_user_icon);
        }
        return userIconView;
    }

    public TextView getUserNameView() {
        if (userNameView == null) {
            userNameView = (TextView) findViewById(R.id.tv_main_title_user_name);
        }
        return userNameView;
    }

    /**
     * Each view is looked up once and cached. The layout must contain every view that the chosen
     * mode touches.
     */
    public void updateTitleBar() {
        if (titleLayout == null) {
            titleLayout = (FrameLayout) findViewById(R.id.layoutActivityTitle);
        }
        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.tv_title);
        }
        if (backButton == null) {
            backButton = (ImageButton) findViewById(R.id.btn_main_title_back);
        }
        if (rightOptionText == null) {
            rightOptionText = (TextView) findViewById(R.id.tv_main_title_right_option);
        }
        if (rightButton == null) {
            rightButton = (ImageButton) findViewById(R.id.btnMainTitleRight);
        }
        if (userTitleContainer == null) {
            userTitleContainer = (LinearLayout) findViewById(R.id.ll_main_title_user);
        }

        if (webviewBackButton == null) {
            webviewBackButton = (ImageButton) findViewById(R.id.btn_main_title_webview_back);
        }

        // Each case sets only the views it names. Views made visible by an earlier mode, such as
        // the user icon or the webview back button, keep their state.
        switch (titleMode) {

        case 0:
        case 1:
            backButton.setVisibility(View.GONE);
            rightOptionText.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            break;

        // INVISIBLE keeps the right button's layout space, unlike GONE.
        case 2:
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            rightButton.setVisibility(View.INVISIBLE);

            break;
        // The click on the right text reaches onTitleRightOptionClick through onClick.
        case 3:
            backButton.setVisibility(View.GONE);
            rightOptionText.setVisibility(View.VISIBLE);
            rightOptionText.setText(R.string.user_charge);

            rightOptionText.setOnClickListener(this);
            rightButton.setVisibility(View.GONE);
            break;

        case 4:
            backButton.setVisibility(View.GONE);
            rightOptionText.setVisibility(View.GONE);

            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.user_center_setting);
            getUserIconView().setVisibility(View.VISIBLE);
            getUserNameView().setVisibility(View.VISIBLE);
            // onClick has no case for this container's id, so the click does nothing unless a
            // subclass overrides onClick.
            userTitleContainer.setOnClickListener(this);
            break;

        // No click listener is attached to the right button in this mode.
        case 5:
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);

            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.main_title_layout_menu_selector);
            break;
        case 6:
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);

            rightButton.setVisibility(View.INVISIBLE);
            getUserTitleBar().setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            break;
        // Unlike modes 2, 5, 6 and 8, no click listener is attached to the back button here.
        case 7:
            backButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            webviewBackButton.setVisibility(View.VISIBLE);
            break;

        case 8:
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            rightButton.setVisibility(View.VISIBLE);
            break;

        }
    }

    /**
     * The dialog is created once, with the context from the first call, and reused; the context
     * passed in later calls is ignored. A null title or message keeps the previous text, and show
     * is skipped while the dialog is already visible.
     */
    public void showProgressDialog(Context context, String title,
            String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.AppDialog);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setCancelable(cancelable);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Registered as the progress dialog's cancel listener; empty here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    protected void onAsyncMessage(Message msg) {
    }

    /**
     * Only codes 1002, 1003 and 1004 reach a hook; every other code is ignored.
     */
    void dispatchMessage(Message msg) {

        // 1003 and 1004 report failure and 1002 an I/O error. The task key is read from
        // "asytaskKey" and is 0 when missing, because Bundle.getInt defaults to 0.
        switch (msg.what) {

        case 1003:
        case 1004: {
            Bundle bundle = msg.getData();
            int taskKey = bundle.getInt("asytaskKey");
            onTaskFailure(taskKey);
            break;
        }

        case 1002: {

            Bundle bundle = msg.getData();
            int taskKey = bundle.getInt("asytaskKey");
            onTaskIoError(taskKey);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Empty hooks for subclasses, called from dispatchMessage with the message's task key.
     */
    protected void onTaskFailure(int taskKey) {
    }

    protected void onTaskIoError(int taskKey) {
    }

    /**
     * Idempotent: the monitor is started once, with this activity as both context and listener.
     */
    public void registerBroadcast() {
        if (broadcastManager == null) {
            broadcastManager = new ScreenMonitor(this);
            broadcastManager.start(this);
        }
    }

    @Override
    public void onScreenOn() {
        // Skipped when leaving the app is already being handled. Otherwise, the time recorded at
        // screen-off is checked and then cleared.
        if (!leftApp) {
            checkGestureLock();
            leftAppTime = -1;
        }
    }

    @Override
    public void onScreenOff() {
        if (!leftApp) {
            leftAppTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onUserPresent() {
    }

    /**
     * Example: screen off at 0 ms and back on at 100000 ms gives diff 100000 > 90000, so the lock
     * is checked. At 60000 ms nothing happens, and the caller still clears the time. leftAppTime >
     * 0 excludes both -1 and the initial 0.
     */
    private void checkGestureLock() {
        // 90秒时间到,要求进入手势解锁流程
        long diff = System.currentTimeMillis() - leftAppTime;
        if (leftAppTime > 0 && diff > 90 * 1000
                && GestureUnlockActivity.gestureUnlocked
                && gestureUnlockCount < 1) {
            // Cleared even when no gesture is stored, and gestureLockChecked is set in both cases.
            GestureUnlockActivity.gestureUnlocked = false;
            String gestureKey = new PreferenceStore(this)
                    .getUserString("gesture_lock");
            if (!CommonUtils.isEmptyString(gestureKey)) {
                gestureUnlockCount++;
                leftAppTime = -1;
                // The unlock screen is opened with gesture_type 3. leftAppTime is reset first, so
                // checking again has no effect until a new time is recorded.
                Bundle b = new Bundle();
                b.putInt("gesture_type", 3);
                ActivityNavigator.openScreen(this, 2,
                        b, 0);
            }
            SylavelApplication.gestureLockChecked = true;
        }
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package. It
     * returns true only when another app is in front, and false if no task list is returned.
     */
    public boolean isLeftApp() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if (taskInfos != null) {
            String currentTopPackageName = taskInfos.get(0).topActivity
                    .getPackageName();
            if (!getApplication().getPackageName().equals(
                    currentTopPackageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the right option text are handled. A back click is ignored once
        // the activity is finishing.
        switch (v.getId()) {

        case R.id.btn_main_title_back:
            if (!isFinishing()) {
                onBackClick(v);
            }
            break;

        case R.id.tv_main_title_right_option:
            onTitleRightOptionClick(v);
            break;
        }
    }

    public void onTitleRightOptionClick(View v) {
    }

    public void onBackBtnClick(View v) {
    }

    /**
     * The subclass hook runs before the default back handling.
     */
    private void onBackClick(View v) {

        onBackBtnClick(v);

        onBackPressed();
    }

    public LinearLayout getUserTitleBar() {
        if (userTitleBar == null) {
            userTitleBar = (LinearLayout) findViewById(R.id.layoutActivityUserTitle);
        }
        return userTitleBar;
    }

    /**
     * Empty UpdateDialog callback.
     */
    @Override
    public void onResult(int action) {

    }

}
