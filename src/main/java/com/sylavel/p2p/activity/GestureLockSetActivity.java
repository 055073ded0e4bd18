/*
 * Sets a gesture lock in two steps: the user draws a pattern, then draws it again to confirm. On
 * the first draw, patterns shorter than four are rejected. Otherwise the view's key is kept and
 * the view switched to check mode with that key, so the success flag of the second draw decides
 * the outcome. On success the key is saved as the user preference "gesture_lock", two static
 * unlock flags are set, and the activity finishes. On failure a retry button appears that returns
 * to the first step.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.SylavelApplication;
import com.sylavel.p2p.R;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.widget.gesturelock.GestureLockView;
import com.sylavel.p2p.widget.gesturelock.GestureSmallView;

public class GestureLockSetActivity extends BasicActivity implements
        View.OnClickListener, GestureLockView.OnGestureResultListener {

    private GestureSmallView smallGestureView;

    private TextView tipText;

    private GestureLockView gestureLockView;

    private Button retryButton;

    /**
     * 0 while drawing the first pattern, 1 while confirming it; only the retry button sets it back
     * to 0.
     */
    private int drawStep = 0;

    /**
     * The viewKey from the first draw; it is saved only after the second draw succeeds.
     */
    private String gestureKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_lock_set_check_activity);

        setTitleMode(2);
        setTitleRes(R.string.title_set_gesture);
        findViewById(R.id.layoutActivityUserTitle).setBackgroundResource(
                R.color.transparent);

        // With gesture=setGesture in the extras, the view from getRealGestureText is shown and the
        // right button hidden; clicking that view finishes the activity. With no extras, neither
        // branch runs.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String t = b.getString("gesture");
            if ("setGesture".equals(t)) {
                getRealGestureText().setVisibility(View.VISIBLE);
                getRightButton().setVisibility(View.GONE);
                getRealGestureText().setOnClickListener(this);
            } else {
                getRealGestureText().setVisibility(View.GONE);
            }
        }

        initViews();
        resetGesture();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        smallGestureView = (GestureSmallView) findViewById(R.id.gestureSmallView);
        tipText = (TextView) findViewById(R.id.tvTopTip);
        gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
        // The screen width is used for both width and height, so the lock view is square. Before
        // HONEYCOMB_MR2 it comes from getWidth.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        int size = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point p = new Point();
            display.getSize(p);
            size = p.x;
        } else {
            size = display.getWidth();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                size, size);
        gestureLockView.setLayoutParams(layoutParams);
        gestureLockView.setListener(this);
        retryButton = (Button) findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);
    }

    /**
     * Check mode is off and the key null, so the first draw is recorded rather than compared.
     */
    private void resetGesture() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setTextColor(getResources().getColor(
                R.color.outCircleNormalColor));
        retryButton.setVisibility(View.GONE);
        smallGestureView.setVisibility(View.VISIBLE);
        tipText.setText(R.string.draw_gesture);
        gestureLockView.setCheck(false);
        gestureLockView.setKey(null);
    }

    @Override
    public void onResult(boolean success, String drawKey, String viewKey) {
        // 第一步，设置手势
        if (drawStep == 0) {
            // 判断手势线长度，端点为1 ； 交点+1 = 长度
            if (drawKey == null
                    || "".equals(drawKey)
                    || (drawKey.length() + 1) / 2 < 4) {
                gestureLockView.reset();
                Toast.makeText(this, "长度小于4，请重新绘制！", Toast.LENGTH_SHORT).show();
            } else {
                // 闭关 reset , drawStep = 1
                gestureLockView.reset();
                gestureLockView.setCheck(true);
                // viewKey is what gets saved and checked against; drawKey only feeds the small
                // preview.
                gestureKey = viewKey;
                gestureLockView.setKey(gestureKey);
                drawStep = 1;
                smallGestureView.setKey(drawKey);
                tipText.setText(R.string.draw_gesture_again);
                tipText.setTextColor(this.getResources().getColor(
                        R.color.outCircleNormalColor));
            }
        } else if (drawStep == 1) {
            if (success) {
                // 第二步,绘制成功 , 执行保存锁
                saveGestureLock();
                finish();
            } else {
                // error
                tipText.setTextColor(this.getResources().getColor(
                        R.color.lineErrorColor));
                tipText.setText(R.string.draw_gesture_set_wrong);
                // drawStep stays 1, so further draws are still checked against the same key until
                // retry starts over.
                retryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The flags are static. BasicFragmentActivity.checkGestureLock acts only while
     * GestureUnlockActivity.gestureUnlocked is true, so setting it here lets the lock be enforced
     * after the app has been away.
     */
    private void saveGestureLock() {
        PreferenceStore p = new PreferenceStore(this);
        p.saveUserString("gesture_lock", gestureKey);
        SylavelApplication.gestureLockChecked = true;
        GestureUnlockActivity.gestureUnlocked = true;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retry returns to step 0 with no stored key or preview, like resetGesture, and also
        // clears the lock view's drawn state.
        if (v == retryButton) {
            gestureLockView.reset();
            gestureLockView.setCheck(false);
            gestureKey = null;
            gestureLockView.setKey(gestureKey);
            drawStep = 0;
            smallGestureView.setKey(null);
            tipText.setTextColor(this.getResources().getColor(
                    R.color.outCircleNormalColor));
            tipText.setText(R.string.draw_gesture);
            retryButton.setVisibility(View.GONE);
        } else if (v == getRealGestureText()) {
            finish();
        }
    }
}
