/*
 * A LinearLayout that adds a pull-down refresh header above a ScrollView child declared inside it.
 * The header is added first with a top margin of minus its height, and onFinishInflate then finds
 * the ScrollView. onInterceptTouchEvent takes over a downward drag only while the ScrollView sits
 * at scroll 0 and no refresh is running. From then on, onTouchEvent moves the header margin by a
 * fifth of each finger step, and updateHeader switches text and arrow at margin 0. Letting go at
 * margin 0 or more calls startRefresh and the listener; otherwise, or after resetHeader, a
 * SmoothScrollThread lowers scrollCurrentY and messages scrollHandler.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 下拉刷新，包裹一个ScrollView，通过头部topMargin控制显示
 *
 */
public class PullToRefreshScrollView extends LinearLayout {

    /**
     * Set to PULL_DOWN by canPullDown; onTouchEvent only moves or releases the header while it
     * holds that value.
     */
    private int pullingDown;
    private ScrollView scrollView;
    private View headerView;
    private ImageView arrowImageView;
    private TextView tipsTextView;
    private ProgressBar progressBar;
    /**
     * Raw screen Y of the last event. Intercept sets it on DOWN and each MOVE in onTouchEvent
     * overwrites it, so deltas are per event.
     */
    private int startY;
    /**
     * Starts at 0, which matches none of the named constants, until the first header move or
     * refresh sets one.
     */
    private int state;
    private LayoutInflater inflater;

    private OnHeaderRefreshListener refreshListener;
    private int headerHeight;

    /**
     * When true, onTouchEvent consumes events before any header work.
     */
    private boolean locked;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    private LinearLayout titleLayout;

    /**
     * Text colour reapplied on every move and on startRefresh.
     */
    private int wordColor;
    private int arrowDrawable;

    private int scrollTargetY = 0;//smooth滚动目标值
    int scrollCurrentY = 0;//smooth滚动当前值
    private final int scrollMessageWhat = 1;
    /**
     * Created with this view; SmoothScrollThread sends it message what 1 after each step.
     */
    private Handler scrollHandler = new ScrollRefreshHandler(this);

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        // Both rotations last 250 ms here, and fillAfter leaves the arrow at its end angle.
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);
        inflater = LayoutInflater.from(getContext());
        wordColor = getResources().getColor(R.color.white_color);
        arrowDrawable = R.drawable.loan_pulltoback_down_white;// 默认样式
        inflateHeader();
    }

    private void inflateHeader() {
        // Inflated against this layout without attaching, so it already carries layout params from
        // its XML when measureView reads them.
        headerView = inflater.inflate(R.layout.pull_to_refresh_header, this,
                false);
        titleLayout = (LinearLayout) headerView.findViewById(R.id.head_contentLinearLayout);
        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        // Minimum arrow size in pixels, applied before measuring so it counts toward headerHeight.
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // Added as the first child with margin -height, so a 60px header sits just above the
        // visible area; every later move and animation works by changing this margin.
        params.topMargin = -(headerHeight);
        addView(headerView, params);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ScrollView is looked up only after the XML children exist, since the constructor
        // runs before they are inflated.
        findScrollView();
    }

    private void findScrollView() {
        int count = getChildCount();
        // FIXME 相同Id 的多 ScrollView 问题
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each match overwrites the previous one, so with several ScrollView children the last
            // is used.
            if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep deltas independent of this layout's content shifting as the
        // header margin changes.
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (y - startY);
                // Returning true claims the rest of the gesture from the ScrollView; DOWN is never
                // intercepted, so taps and upward drags still reach it.
                if (canPullDown(deltaY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked){
            return true;
        }
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (pullingDown == PULL_DOWN) {
                    // Margin 0 or above means the header was fully shown at release: -4 animates
                    // back, while 0 starts refreshing.
                    if (topMargin >= 0) {
                        startRefresh();
                    } else {
                        smoothScrollHeader(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Per-event delta followed by moving startY to y, so the header follows the sum of
                // steps.
                int deltaY = y - startY;
                if (pullingDown == PULL_DOWN) {
                    updateHeader(deltaY);
                }
                startY = y;
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean canPullDown(int deltaY) {
        // No pulling while a refresh runs or before a ScrollView child is found.
        if (state == REFRESHING || scrollView == null) {
            return false;
        }
        scrollView.getChildAt(0);
        // Only a downward move with the ScrollView at its very top qualifies.
        if (deltaY > 0 && scrollView.getScrollY() == 0) {
            pullingDown = PULL_DOWN;
            return true;
        }
        return false;
    }

    private void updateHeader(int deltaY) {
        int newTopMargin = moveHeader(deltaY);
        // Colour and arrow image are reapplied on every move, so setWordColor and setArrowDrawable
        // values show during the next drag.
        tipsTextView.setTextColor(wordColor);
        arrowImageView.setImageResource(arrowDrawable);
        // The state checks start each rotation once per threshold crossing instead of on every
        // move.
        if (newTopMargin >= 0 && state != RELEASE_TO_REFRESH) {
            tipsTextView.setText(R.string.pull_to_refresh_release_label);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(rotateUpAnimation);
            state = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0
                && newTopMargin > -headerHeight) {
            // A margin of exactly -headerHeight matches neither branch, so the state stays as it
            // was.
            if (state != PULL_TO_REFRESH) {
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateDownAnimation);
                tipsTextView.setText(R.string.pull_to_refresh_pull_label);
                state = PULL_TO_REFRESH;
            }
        }
    }

    private int moveHeader(int deltaY) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        // Finger travel is damped to one fifth, so a 50px step adds 10 to the margin. The cast
        // truncates toward zero: -30 + 0.8 becomes -29.
        float curTopMargin = layoutParams.topMargin + deltaY * 0.2f;
        // Upward moves stop once the header is fully hidden; margin -60 with a 60px header and
        // delta -10 returns -60 unchanged.
        if (deltaY < 0 && pullingDown == PULL_DOWN
                && layoutParams.topMargin < 0) {
            if (Math.abs(layoutParams.topMargin) >= headerHeight) {
                return layoutParams.topMargin;
            }
        }
        // A zero step leaves a fully hidden header untouched.
        if (deltaY == 0 && pullingDown == PULL_DOWN
                && Math.abs(layoutParams.topMargin) >= (headerHeight)) {
            return layoutParams.topMargin;
        }
        if (layoutParams.topMargin > headerHeight) {
            layoutParams.topMargin = headerHeight;
        }
        layoutParams.topMargin = (int) curTopMargin;
        headerView.setLayoutParams(layoutParams);
        // Redraw after the margin change.
        invalidate();
        return layoutParams.topMargin;
    }

    public void startRefresh() {
        state = REFRESHING;
        // Jumps to margin 0 at once, without animation, so the whole header and spinner are
        // visible.
        setHeaderTopMargin(0);
        arrowImageView.setVisibility(View.GONE);
        arrowImageView.clearAnimation();
        arrowImageView.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        tipsTextView
                .setText(R.string.pull_to_refresh_refreshing_label);
        arrowImageView.setImageResource(arrowDrawable);
        tipsTextView.setTextColor(wordColor);
        if (refreshListener != null) {
            // Passes this view so one listener can serve several instances.
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Sets the margin directly with no animation or state change.
     */
    final void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        layoutParams.topMargin = topMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
    }

    public void resetHeader() {
        // Animated hide back to -headerHeight. State goes to PULL_TO_REFRESH, which lets
        // canPullDown accept drags again.
        smoothScrollHeader(-headerHeight);
        arrowImageView.setVisibility(View.VISIBLE);
        arrowImageView.setImageResource(arrowDrawable);
        tipsTextView.setText(R.string.pull_to_refresh_pull_label);
        progressBar.setVisibility(View.GONE);
        state = PULL_TO_REFRESH;
    }

    private void smoothScrollHeader(int y) {
        scrollCurrentY = scrollTargetY = 0;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView
                .getLayoutParams();
        // Starts from the current margin. From 0 toward -60 the thread steps by 1 every 2 ms, ends
        // at -61 and sends 61 messages, taking at least 122 ms.
        scrollCurrentY = layoutParams.topMargin;
        scrollTargetY = y;
        new SmoothScrollThread().start();
    }

    private class SmoothScrollThread extends Thread {
        @Override
        public void run() {
            // The loop stops one step past the target, and never runs if the margin already sits
            // below it.
            while (scrollCurrentY >= scrollTargetY) {
                try {
                    scrollCurrentY -= 1;
                    scrollHandler.sendEmptyMessage(scrollMessageWhat);
                    sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void setLastUpdated(CharSequence lastUpdated) {

    }

    private int getHeaderTopMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    public void setOnHeaderRefreshListener(
            OnHeaderRefreshListener headerRefreshListener) {
        // Unlike the list views, setting this listener is not what enables pulling; drags work
        // without it.
        this.refreshListener = headerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onRefresh(PullToRefreshScrollView view);
    }

    public void forceRefresh() {
        // startRefresh sets the same state again; this check prevents a second listener call
        // during a refresh.
        if (state != REFRESHING) {
            state = REFRESHING;
            startRefresh();
        }
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setWordColor(int color) {
        this.wordColor = color;
    }

    public ImageView getHeaderImageView() {
        // The arrow view, handed out for direct restyling.
        return this.arrowImageView;
    }

    /**
     * 根据不同的样式,设置头部箭头
     *
     * @param imgPath
     */
    public void setArrowDrawable(int imgPath) {
        // Only stored; it shows on the next move, refresh start or resetHeader.
        this.arrowDrawable = imgPath;
    }

    public LinearLayout getTitleLL() {
        return this.titleLayout;
    }

    private final static int PULL_TO_REFRESH = 2;
    private final static int RELEASE_TO_REFRESH = 3;
    private final static int REFRESHING = 4;
    /**
     * PULL_DOWN is the value for pullingDown, not for state; the state values are 2, 3 and 4.
     */
    private final static int PULL_DOWN = 1;
}
