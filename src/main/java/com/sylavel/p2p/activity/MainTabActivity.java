/*
 * Runs the app's main screen as a five-tab TabHost in which each tab hosts an activity group.
 * Every tab switch goes through selectTab, which puts the user center tab (index 2) behind a login
 * check and an optional gesture lock. Push notifications that arrive in onCreate or onNewIntent
 * are dispatched by type. Each one either opens a page directly or first opens the login screen
 * with a request code that onActivityResult later matches. Other pages switch tabs by broadcasting
 * android.intent.action.MAIN_TAB to the inner TabSwitchReceiver. Two back presses within two
 * seconds finish the activity, and onDestroy keeps only the saved credentials and gesture lock
 * before killing the process.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.service.AutoLoginService;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 主标签控制器.
 */
public class MainTabActivity extends TabActivity implements
        View.OnClickListener {
    private TabHost tabHost;
    /**
     * Created in the constructor so that it exists before onCreate registers it; onDestroy
     * unregisters it.
     */
    private TabSwitchReceiver tabReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept so that onActivityResult case 4 can still open the repayment plan once the user has
     * logged in.
     */
    private PushMessage pushResult;//接收到的推送消息

    /**
     * Static handle to the live instance, set at the end of onCreate and cleared in onDestroy.
     */
    public static MainTabActivity currentInstance = null;
    /**
     * Both push fields are checked by isVerifiedUser after a login started from a push.
     */
    private String pushUserPhone;// 推送跳转的用户phone
    private String pushUserName;//推送跳转的用户name

    /**
     * Indicator views for tabs 0 to 4 in addTab order. onClick finds the tapped tab by comparing
     * view identity with these fields.
     */
    private RelativeLayout homeTabView, userCenterTabView, projectTabView,
            newsTabView, moreTabView;
    /**
     * Index of the highlighted tab, in addTab order. It is saved under "tabIndex" and read back in
     * onCreate.
     */
    private int currentTab = 0;

    public MainTabActivity() {
        super();
        tabReceiver = new TabSwitchReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag and the tint are applied before setContentView, so the status bar
        // is styled before the layout is inflated.
        setTranslucentStatusBar(true);
        applyStatusBarDrawable(getResources().getDrawable(R.color.blueA2));
        if (savedInstanceState != null) {
            AppConfig.isRestored = true;//从后台切换回到前台才会调用，由于activity已经生成
            currentTab = savedInstanceState.getInt("tabIndex", 0);//下面初始化数据已经存在
        }
        setContentView(R.layout.main_tab_activity);
        initScreenMetrics();
        doAutoLogin();
        initTabs();
        registerTabReceiver();
        Intent intent = getIntent();
        handlePushIntent(intent);
        currentInstance = this;

        // Applies the highlight for currentTab, which is 0 on a fresh start or the restored index.
        // Restoring index 2 passes through the same login and gesture checks as a tap.
        selectTab(currentTab);
        GestureUnlockActivity.gestureUnlocked = true;//当用户进入系统 设置可以进行手势密码的检机
    }

    /**
     * 设置状态栏颜色,如果有必要.KITKAT之后
     */
    protected void applyStatusBarDrawable(Drawable drawable) {
        // API level 19 is KITKAT. A null drawable turns the tint off instead of setting it.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintHelper = new SystemBarTintManager(this);
            if (drawable != null) {
                tintHelper.setStatusBarTintEnabled(true);
                tintHelper.setStatusBarTintDrawable(drawable);
            } else {
                tintHelper.setStatusBarTintEnabled(false);
                tintHelper.setStatusBarTintDrawable(null);
            }
        }
    }

    /**
     * 设置是否开启透明状态栏方式。KITKAT之后
     */
    protected void setTranslucentStatusBar(boolean isStart) {
        // Only a true argument changes the window. It ORs FLAG_TRANSLUCENT_STATUS into the
        // attributes and writes them back with setAttributes so that the window applies the flag.
        if (Build.VERSION.SDK_INT >= 19) {
            if (isStart) {
                Window window = getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                if (isStart) {
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                } else {
                    winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
                window.setAttributes(winParams);
            }

        }
    }

    /**
     * 启动自动登录
     */
    private void doAutoLogin() {
        PreferenceStore store = new PreferenceStore(this);
        String verifyName = store.getUserString("saveVerifyName");
        String verifyPassword = store.getUserString("saveVerifyPassword");

        // The service starts only when both the saved name and the saved password are non-empty.
        // While it runs, AutoLoginService.running keeps selectTab from opening the user center.
        if (!CommonUtils.isEmptyString(verifyName)
                && !CommonUtils.isEmptyString(verifyPassword)) {// 启动自动登录服务
            Intent autoLoginIntent = new Intent(
                    "com.sylavel.p2p.service.start_auto_login");
            // setPackage makes the action-only intent explicit to this app's package, which
            // startService requires on Android 5.0 and later.
            autoLoginIntent.setPackage(getPackageName());
            startService(autoLoginIntent);
        }
    }

    @SuppressLint("NewApi")
    private void initTabs() {
        tabHost = getTabHost();
        tabHost.setup();
        // All five indicators are inflated from the same tab_indicator layout and start in the
        // unselected text colour with their normal icon.
        homeTabView = (RelativeLayout) LayoutInflater.from(MainTabActivity.this)
                .inflate(R.layout.tab_indicator, null);

        TextView lbHomeTab = (TextView) homeTabView.findViewById(R.id.tab_label);
        lbHomeTab.setText(R.string.home_page);
        lbHomeTab.setTextColor(getResources().getColor(R.color.main_tab_text_dis_select_color));
        ImageView imHomeTab = (ImageView) homeTabView.findViewById(R.id.tab_view);
        imHomeTab.setImageResource(R.drawable.tab_home_page_btn);

        projectTabView = (RelativeLayout) LayoutInflater.from(MainTabActivity.this)
                .inflate(R.layout.tab_indicator, null);
        TextView lbSpreadTab = (TextView) projectTabView.findViewById(R.id.tab_label);
        lbSpreadTab.setText(R.string.project);
        lbSpreadTab.setTextColor(getResources().getColor(R.color.main_tab_text_dis_select_color));
        ImageView imSpreadTab = (ImageView) projectTabView.findViewById(R.id.tab_view);
        imSpreadTab.setImageResource(R.drawable.tab_project_btn);

        userCenterTabView = (RelativeLayout) LayoutInflater.from(MainTabActivity.this)
                .inflate(R.layout.tab_indicator, null);
        TextView lbUCenterTab = (TextView) userCenterTabView.findViewById(R.id.tab_label);
        lbUCenterTab.setText(R.string.user_center);
        lbUCenterTab.setTextColor(getResources().getColor(R.color.main_tab_text_dis_select_color));
        ImageView imUCenterTab = (ImageView) userCenterTabView.findViewById(R.id.tab_view);
        imUCenterTab.setImageResource(R.drawable.tab_user_center_btn);

        newsTabView = (RelativeLayout) LayoutInflater.from(MainTabActivity.this)
                .inflate(R.layout.tab_indicator, null);
        TextView lbOrphanTab = (TextView) newsTabView.findViewById(R.id.tab_label);
        lbOrphanTab.setText(R.string.news_info);
        lbOrphanTab.setTextColor(getResources().getColor(R.color.main_tab_text_dis_select_color));
        ImageView imOrphanTab = (ImageView) newsTabView.findViewById(R.id.tab_view);
        imOrphanTab.setImageResource(R.drawable.tab_news_info_btn);

        moreTabView = (RelativeLayout) LayoutInflater.from(MainTabActivity.this)
                .inflate(R.layout.tab_indicator, null);

        TextView lbUserTab = (TextView) moreTabView.findViewById(R.id.tab_label);
        lbUserTab.setText(R.string.more_info);
        lbUserTab.setTextColor(getResources().getColor(R.color.main_tab_text_dis_select_color));
        ImageView imUserTab = (ImageView) moreTabView.findViewById(R.id.tab_view);
        imUserTab.setImageResource(R.drawable.tab_more_info_btn);
        // The order of these addTab calls fixes the indices 0 to 4 that onClick, selectTab, the
        // broadcast extra and push tab values rely on.
        tabHost.addTab(tabHost
                .newTabSpec(
                        getResources().getString(R.string.home_page))
                .setIndicator(homeTabView)
                .setContent(
                        new Intent(MainTabActivity.this,
                                HomePageActivityGroup.class)));
        tabHost.addTab(tabHost
                .newTabSpec(
                        getResources().getString(R.string.project))
                .setIndicator(projectTabView)
                .setContent(
                        new Intent(MainTabActivity.this,
                                ProjectActivityGroup.class)));
        tabHost.addTab(tabHost
                .newTabSpec(
                        getResources().getString(R.string.user_center))
                .setIndicator(userCenterTabView)
                .setContent(
                        new Intent(MainTabActivity.this,
                                UserCenterActivityGroup.class)));
        tabHost.addTab(tabHost
                .newTabSpec(
                        getResources().getString(R.string.news_info))
                .setIndicator(newsTabView)
                .setContent(
                        new Intent(MainTabActivity.this,
                                NewsInfoGroup.class)));
        tabHost.addTab(tabHost
                .newTabSpec(
                        getResources().getString(R.string.more_info))
                .setIndicator(moreTabView)
                .setContent(
                        new Intent(MainTabActivity.this,
                                MoreInfoActivityGroup.class)));
        // Replaces the tab widget's own click handling on each indicator. Every tap therefore
        // reaches onClick and then selectTab with its login and gesture checks.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setOnClickListener(this);
        }
        tabHost.getTabWidget().getChildAt(currentTab).setBackgroundResource(R.color.main_tab_select_color);
    }

    @Override
    public void onClick(View v) {
        if (v == homeTabView) {
            selectTab(0);
        } else if (v == projectTabView) {
            selectTab(1);
        } else if (v == userCenterTabView) {
            selectTab(2);
        } else if (v == newsTabView) {
            selectTab(3);
        } else if (v == moreTabView) {
            selectTab(4);
        }
    }

    /**
     * 选择标签,这里需要进行手势密码的检测，如果设置了手势密码需要显示手势密码进行验证后才能进入用户中心
     *
     * @param tab
     */
    public void selectTab(final int tab) {
        // Tab 2 is the only gated tab. Any other index skips straight to the highlight code below.
        if (tab == 2) {
            //如果未登录，就进入用户中心，用户中心文登录，如果已经登录，当是自动登录情况下显示进入信息资讯界面
            if (!CommonUtils.isLoggedIn() || AutoLoginService.running) {
                // The last argument is the request code. Case 1 in onActivityResult reselects tab
                // 2 after a successful login.
                ActivityNavigator.openScreen(this, 4, null, 1);
                return;
            }
            //如果手势检测没有完成
            if (!SylavelApplication.gestureLockChecked) {
                // The gesture check runs at most once until onDestroy resets gestureLockChecked.
                PreferenceStore store = new PreferenceStore(
                        this);
                String gestureLock = store.getUserString(
                        "gesture_lock");
                //从系统时间开始，退到后台与第二次进入应用的时间差
                long time = store.getUserLong(
                        "time", -1L);
                //如果已经设置
                if (!CommonUtils.isEmptyString(gestureLock)) {
                    // A positive stored time is reset to -1 and saved before the gesture screen
                    // opens.
                    if (time > 0) {
                        //时间差不为空的话，说明在后台时间好几秒了，需要把时间设置为-1
                        time = -1;
                        store.saveUserLong("time",
                                time);
                    }

                    // Opens the gesture screen with request code 12. Its result reselects tab 2
                    // only when gestureUnlocked is true again.
                    Bundle bundle = new Bundle();
                    bundle.putInt("gesture_type", 3);
                    ActivityNavigator.openScreen(this, 2, bundle, 12);
                    // Cleared here so that case 12 reselects tab 2 only after the gesture screen
                    // sets it back to true.
                    GestureUnlockActivity.gestureUnlocked = false;
                    SylavelApplication.gestureLockChecked = true;//登录成功后脴你设置，不需要在检测手势密码
                    return;
                }
            }

        }
        // The old tab's background, label colour and icon are reset first. For example, moving
        // from 1 to 3 restores tab_project_btn and then gives newsTabView its pressed icon.
        View currenTabView = tabHost.getTabWidget().getChildAt(currentTab);
        currenTabView.setBackgroundDrawable(null);
        TextView oldTabText = (TextView) currenTabView
                .findViewById(R.id.tab_label);
        oldTabText.setTextColor(getResources().getColor(R.color.main_tab_text_dis_select_color));

        // When tab equals currentTab, the icon is reset here and set to pressed again below, so it
        // still ends up pressed.
        if (currentTab == 0) {
            ((ImageView) homeTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_home_page_btn);
        } else if (currentTab == 1) {
            ((ImageView) projectTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_project_btn);

        } else if (currentTab == 2) {
            ((ImageView) userCenterTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_user_center_btn);

        } else if (currentTab == 3) {
            ((ImageView) newsTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_news_info_btn);

        } else if (currentTab == 4) {
            ((ImageView) moreTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_more_info_btn);
        }


        if (tab == 0) {
            ((ImageView) homeTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_home_page_btn_press);
        } else if (tab == 1) {
            ((ImageView) projectTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_project_btn_press);

        } else if (tab == 2) {
            ((ImageView) userCenterTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_user_center_btn_press);

        } else if (tab == 3) {
            ((ImageView) newsTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_news_info_btn_press);

        } else if (tab == 4) {
            ((ImageView) moreTabView.findViewById(R.id.tab_view))
                    .setImageResource(R.drawable.tab_more_info_btn_press);
        }

        // currentTab must be updated before the lookup below, which finds the new label through
        // it.
        currentTab = tab;
        TextView newTabText = (TextView) tabHost.getTabWidget()
                .getChildAt(currentTab)
                .findViewById(R.id.tab_label);
        newTabText.setTextColor(getResources().getColor(R.color.main_tab_text_select_color));


        // The only place that changes the visible tab, so the widget highlight and the shown
        // content stay in step.
        tabHost.setCurrentTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three values are read before clearUser wipes the user store and are written back
        // afterwards. The saved login and gesture lock survive an exit, while the other user data
        // and the in-memory session are discarded.
        PreferenceStore store = new PreferenceStore(this);
        String verifyName = store.getUserString("saveVerifyName");
        String verifyPassword = store.getUserString("saveVerifyPassword");
        String gestureLock = store.getUserString("gesture_lock");
        store.clearUser();
        UserSession.INSTANCE.setUserInfo(null);
        store.saveUserString("saveVerifyName", verifyName);
        store.saveUserString("saveVerifyPassword", verifyPassword);
        store.saveUserString("gesture_lock", gestureLock);
        SylavelApplication.gestureLockChecked = false;//退出主界面
        // -1 is the same marker that selectTab writes for the stored time.
        long time = -1;
        store.saveUserLong("time", time);
        currentInstance = null;
        unregisterTabReceiver();
        // Killing the process also resets all static state, such as currentInstance and the
        // gesture flags, for the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void registerTabReceiver() {
        IntentFilter filter = new IntentFilter();
        // Other pages send this action with an int extra "MAIN_TAB" holding the tab index.
        filter.addAction("android.intent.action.MAIN_TAB");
        registerReceiver(tabReceiver, filter);
    }

    private void unregisterTabReceiver() {
        unregisterReceiver(tabReceiver);
    }

    /**
     * 标签接收器.来自别的界面的标签切换请求
     */
    class TabSwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.MAIN_TAB")) {
                // A missing extra gives -1, which isValidTab rejects, so the broadcast is ignored.
                int action = intent.getIntExtra("MAIN_TAB", -1);
                if (isValidTab(action)) {
                    selectTab(action);
                }
            }
        }

    }

    /**
     * 初始化屏幕参数
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each value overwrites AppConfig only when positive; otherwise the previous value is
        // kept.
        if (dm.widthPixels > 0)
            AppConfig.screenWidth = dm.widthPixels;
        if (dm.heightPixels > 0)
            AppConfig.screenHeight = dm.heightPixels;
        if (dm.density > 0)
            AppConfig.density = dm.density;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is RESULT_OK and 0 is RESULT_CANCELED. Cases 3 to 6 are the login screens
        // opened for push types 2 to 5, and 12 is the gesture screen.
        switch (requestCode) {
            case 1:// 从登录界面返回
                if (resultCode == 0) {
                    // 忽略
                } else if (-1 == resultCode) {// 登录成功.
                    selectTab(2);
                }
                break;
            case 3:
                if (-1 == resultCode) {
                    // After a login started from a push, the page opens only if the saved account
                    // name matches the push's phone or name.
                    boolean result = isVerifiedUser(this,
                            pushUserPhone, pushUserName);
                    if (result) {
                        Intent intent = new Intent(this,
                                UserCouponActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case 5:
                if (-1 == resultCode) {
                    boolean result = isVerifiedUser(this,
                            pushUserPhone, pushUserName);
                    if (result) {
                        Intent intent = new Intent(this,
                                UserHplanDetailActivity.class);
                        intent.putExtra("TURN_PAGE", 1);
                        startActivity(intent);
                    }
                }

                break;
            case 6:
                if (-1 == resultCode) {
                    boolean result = isVerifiedUser(this,
                            pushUserPhone, pushUserName);
                    if (result) {
                        Intent intent = new Intent(this,
                                UserInvestRecordActivityGroup.class);
                        startActivity(intent);
                    }
                }
                break;
            case 4:
                if (-1 == resultCode) {// 登录成功
                    boolean result = isVerifiedUser(this,
                            pushUserPhone, pushUserName);
                    if (result) {
                        openRepayPlan(pushResult);
                    }
                }

                break;
            case 12:
                if (GestureUnlockActivity.gestureUnlocked) {
                    selectTab(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Example: a press at 10000 ms stores that time and shows the toast. A press at 11500 ms
        // is 1500 ms later, so the activity finishes; a press at 12500 ms instead shows the toast
        // again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis();
            if (time - lastBackPressTime > 2000) {
                lastBackPressTime = time;
                Toast.makeText(this, R.string.tip_exit_twice,
                        Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            // Returns without calling super, so the default back handling never runs and only
            // finish() closes the activity.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so that the index is stored in the same bundle that onCreate reads
        // back.
        outState.putInt("tabIndex", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pushes delivered to the running instance go through the same dispatch as the launch
        // intent.
        handlePushIntent(intent);
    }

    /**
     * 处理推送消息
     *
     * @param intent
     */
    private void handlePushIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("PushReceiver");
        if (null != bundle) {// 推送消息入口
            // The user name and phone are kept in fields because the login round trip ends in
            // onActivityResult, not here.
            pushResult = (PushMessage) bundle
                    .getSerializable("push_result");
            pushUserName = pushResult.getUserName();
            pushUserPhone = pushResult.getUserPhone();
            int type = pushResult.getType();

            // Type 6 and unknown types are ignored. Types 2 to 5 need a login and fall back to
            // screen 4 with request codes 3 to 6.
            switch (type) {

                case 0:
                    openBannerPage(pushResult);
                    break;
                case 1:
                    openLoanById(pushResult);
                    break;
                case 2:
                    if (!CommonUtils.isLoggedIn()) {
                        ActivityNavigator.openScreen(this, 4,
                                null, 3);

                    } else {
                        Intent intent1 = new Intent(this,
                                UserCouponActivity.class);
                        startActivity(intent1);
                    }

                    break;
                case 3:
                    if (!CommonUtils.isLoggedIn()) {
                        ActivityNavigator.openScreen(this, 4,
                                null, 4);

                    } else {
                        openRepayPlan(pushResult);
                    }
                    break;
                case 4:
                    // 跳转之前先检查登录状态
                    if (!CommonUtils.isLoggedIn()) {
                        ActivityNavigator.openScreen(this, 4,
                                null, 5);

                    } else {
                        Intent intent1 = new Intent(this,
                                UserHplanDetailActivity.class);
                        intent1.putExtra("TURN_PAGE", 1);
                        startActivity(intent1);
                    }
                    break;
                case 5:
                    if (!CommonUtils.isLoggedIn()) {
                        ActivityNavigator.openScreen(this, 4,
                                null, 6);

                    } else {
                        Intent intent1 = new Intent(this,
                                UserInvestRecordActivityGroup.class);
                        startActivity(intent1);
                    }

                    break;
                case 7:
                    handlePushAction(pushResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理推送的界面类型
     *
     * @param pushResult
     */
    private void handlePushAction(PushMessage pushResult) {
        if (pushResult != null) {
            // The tab index comes from the push and is used only when it is within range.
            int action = pushResult.getTab();
            if (isValidTab(action)) {
                selectTab(action);
                currentTab = action;
            }
        }

    }

    private boolean isValidTab(int tab) {
        // With five tabs, 0 to 4 pass and 5 or -1 fail. A null tabHost, before initTabs runs, also
        // fails.
        return tabHost != null && tab >= 0
                && tab < tabHost.getTabWidget().getChildCount();
    }

    /**
     * 打开banner页面
     *
     * @param pushResult
     */
    private void openBannerPage(PushMessage pushResult) {
        if (pushResult != null) {
            String bannerUrl = pushResult.getBannerUrl();
            if (!CommonUtils.isEmptyString(bannerUrl)) {
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("bannerWebUrl", bannerUrl);
                intent.putExtra("flag", true);
                // This uses request code 1, the same code as the login screen, so a RESULT_OK from
                // this page also selects tab 2.
                this.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 通过标的id打开指定标的
     *
     * @param pushResult
     */
    private void openLoanById(PushMessage pushResult) {
        if (pushResult != null) {
            String id = pushResult.getLoanId();
            Intent intent = new Intent();
            // The loan id travels as the "id" extra, and the loan type then chooses the detail
            // page.
            intent.putExtra("id", id);
            openLoanDetail(intent, pushResult.getLoanType());
        }
    }

    /**
     * 打开还款计划
     *
     * @param pushResult
     */
    private void openRepayPlan(PushMessage pushResult) {
        if (pushResult != null) {
            String investId = pushResult.getInvestId();
            String loanName = pushResult.getLoanName();
            Intent intent = new Intent(this, UserRepayPlanActivity.class);
            intent.putExtra("investId", investId);
            intent.putExtra("loanName", loanName);
            startActivity(intent);

        }
    }

    /**
     * 打开标的详情
     *
     * @param intent
     * @param type 标的类型
     */
    private void openLoanDetail(Intent intent, int type) {
        // Type 0 opens LoanDetailHplanActivity and type 1 opens LoanDetailActivity.
        if (type == 0) {
            intent.setClass(this, LoanDetailHplanActivity.class);
        } else if (type == 1) {
            intent.setClass(this, LoanDetailActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 是否已经登录的用户
     *
     * @param context
     * @param phone   手机号
     * @param name    姓名
     */
    private boolean isVerifiedUser(Context context, String phone,
                                   String name) {

        // Null or empty inputs become "", so they can only match a saved name that is also empty.
        // That case returns false before any comparison.
        if (CommonUtils.isEmptyString(phone)) {
            phone = "";
        }
        if (CommonUtils.isEmptyString(name)) {
            name = "";
        }
        PreferenceStore store = new PreferenceStore(
                context);
        String verifyName = store
                .getUserString("saveVerifyName");
        if (!CommonUtils.isEmptyString(verifyName)) {
            // Example: a saved name "u1" with a push phone of "" and a push name of "u1" returns
            // true; with a push name of "u2" it returns false.
            if (verifyName.equals(phone) || verifyName.equals(name)) {
                return true;
            }
        }
        return false;
    }

}
