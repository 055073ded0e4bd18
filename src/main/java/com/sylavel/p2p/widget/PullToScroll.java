/*
 * A vertical LinearLayout that handles two gestures. Dragging moves the whole content between a
 * collapsed and an expanded position. Pulling down while the inner ScrollView is at its top
 * reveals a refresh header that sits hidden above. onInterceptTouchEvent decides which gesture
 * owns a move. onTouchEvent follows the drag and, on release, snaps the panel with a Scroller that
 * computeScroll drives; the header moves by changing its top margin. panelState, refreshState and
 * pullDownState are shared by these handlers and the public expand, collapse and refresh methods.
 * Children with ids header and footer and a direct ScrollView child are expected, and their sizes
 * are read on first window focus.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 底部拉动面板
 *
 */
public class PullToScroll extends LinearLayout {
    /**
     * 滚动状态改变监听
     */
    private OnContentChangeListener contentChangeListener;

    /**
     * 设置滚动监听
     *
     * @param contentChangeListener
     *            OnContentChangeListener
     */
    public void setOnContentChangeListener(
            OnContentChangeListener contentChangeListener) {
        this.contentChangeListener = contentChangeListener;
    }

    /**
     * 面板是否打开的接口
     */
    public interface OnContentChangeListener {
        /**
         * Panel is open.
         *
         * @param visible
         *            panel model
         */
        void onContentStateChanged(int visible);
    }

    /**
     * 面板滚动到顶部与底部监听
     */
    private OnPullListener pullListener;

    /**
     * 设置面板滚动到顶部与底部监听
     *
     * @param pullListener
     */
    public void setOnPullListener(OnPullListener pullListener) {
        this.pullListener = pullListener;
    }

    /**
     * 拉动面板的接口
     */
    public interface OnPullListener {
        /**
         * 拉到顶部事件
         *
         * @return boolean
         */
        boolean onPullUp(MotionEvent event);

        /**
         * 拉到底部事件
         *
         * @return boolean
         */
        boolean onPullDown(MotionEvent event);
    }

    public PullToScroll(Context context) {
        this(context, null);
    }

    public PullToScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Builds the Scroller, reads the touch slop and inflates the refresh header here, so the
        // header is added before any children that XML inflation adds afterwards.
        initScrollConfig();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Header and footer heights are only known after layout, so sizing waits for window focus;
        // the null check keeps it to the first time focus arrives.
        if (hasWindowFocus) {
            if (headerView == null && footerView == null) {
                initHeaderFooter();
            }
        }
    }

    private View headerView;
    private View footerView;
    private int extraScroll;
    /**
     * Distance in pixels between the collapsed panel (scrollY 0) and the expanded one; set once in
     * initHeaderFooter.
     */
    private int scrollRange;
    private Scroller scroller;
    /**
     * Smallest vertical move, in pixels, before a drag counts as a pull up or down of the panel.
     */
    private int touchSlop = 0;

    private void initScrollConfig() {
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        initAnimations();
    }

    private void initHeaderFooter() {
        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);

        ViewGroup.LayoutParams footerLayoutParams = footerView
                .getLayoutParams();
        // The footer is made as tall as the header plus the refresh header, so scrolling the
        // content up by scrollRange leaves room below; e.g. a header of 300 and a refresh header
        // of 100 give 400.
        scrollRange = headerView.getHeight() + headerHeight;
        footerLayoutParams.height = scrollRange;
        footerView.setLayoutParams(footerLayoutParams);
    }

    private int touchDownY;
    private int interceptDownY;
    /**
     * 0x0b means collapsed at scrollY 0 and 0x0c means expanded; these same values are passed to
     * OnContentChangeListener.
     */
    private int panelState = 0x0b;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        final int y = (int) ev.getY();
        final int rawY = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownY = y;
            interceptDownY = touchDownY;

            // Each gesture starts with a fresh screen-coordinate origin for header offsets and
            // with no pull in progress.
            this.lastRawY = rawY;
            pullDownState = 0;
            break;
        case MotionEvent.ACTION_UP:
            interceptDownY = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = y - interceptDownY;

            // lastRawY is not updated in this pass, so raw is the total screen distance moved
            // since the down event.
            int raw = rawY - lastRawY;
            // canPullDown updates pullDownState on every move while the panel is collapsed.
            // Returning true takes the gesture for the refresh header.
            if (panelState == 0x0b && canPullDown(raw)) {
                return true;
            } else if (dy > touchSlop && (panelState == 0x0c)) {
                // 拉到底部
                result = false;
                // Panel expanded and finger moved down past the slop: the listener decides whether
                // this view takes the gesture; with no listener the child keeps it.
                if (this.pullListener != null) {
                    result = this.pullListener.onPullDown(ev);
                }
            } else if (dy < -touchSlop && (panelState == 0x0b)) {
                // 拉到顶部
                result = false;
                // Panel collapsed and finger moved up past the slop: the listener's onPullUp
                // result decides whether the move is intercepted.
                if (this.pullListener != null) {
                    result = this.pullListener.onPullUp(ev);
                }
            }
            break;
        default:
            break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getY();
        final int rawY = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // The release threshold depends on where the drag started: a quarter of scrollRange
            // from collapsed, three quarters from expanded.
            int panelExpandThreshold = 0;
            switch (panelState) {
            case 0x0b:// 在顶部
                panelExpandThreshold = scrollRange / 4;
                break;
            case 0x0c:// 在底部
                panelExpandThreshold = 3 * scrollRange / 4;
                break;
            default:
                break;
            }
            int currScrolledY = getScrollY();

            // Past the threshold the panel expands to scrollRange, otherwise it returns to 0. E.g.
            // with scrollRange 400, a release at 150 from collapsed (threshold 100) expands, and a
            // release at 250 from expanded (threshold 300) collapses.
            if (currScrolledY > panelExpandThreshold) {
                scroller.startScroll(0, currScrolledY, 0, (scrollRange - currScrolledY)
                        + extraScroll, scrollDuration);

                panelState = 0x0c;// 往上滑动，在底部
                if (contentChangeListener != null) {
                    contentChangeListener
                            .onContentStateChanged(panelState);
                }

                // startScroll only sets up the animation; invalidate makes computeScroll run to
                // produce the frames.
                invalidate();
            } else {
                scroller.startScroll(0, currScrolledY, 0, -currScrolledY,
                        scrollDuration);

                panelState = 0x0b; // 往下滑动，在顶部
                if (contentChangeListener != null) {
                    contentChangeListener
                            .onContentStateChanged(panelState);
                }

                invalidate();
            }
            touchDownY = 0;

            // 下拉中松手：头部完全露出则刷新，否则收回头部
            int top = getHeaderTopMargin();
            // Releasing a header pull: if the header is fully shown (margin 0 or more), refresh
            // starts; otherwise it slides back to the hidden margin.
            if (pullDownState == 1) {
                if (top >= 0) {
                    startRefresh();
                } else {
                    scrollHeaderTo(-headerHeight);
                }
            }
            break;
        case MotionEvent.ACTION_MOVE: {
            // dy is measured from the down position, not from the previous move.
            int dy = y - touchDownY;
            int raw = rawY - lastRawY;
            // 顶部滑动
            if (pullDownState == 1) {
                // Here raw is the step since the previous move, because lastRawY is updated right
                // after.
                updateHeaderState(raw);
            }
            this.lastRawY = rawY;
            if (!(pullDownState == 1)) {
                switch (panelState) {
                case 0x0b:// 在顶部
                    // Collapsed: an upward drag of d pixels scrolls the content up by d, clamped
                    // to [0, getHeight()]; e.g. finger up 80 gives scrollTo(0, 80), and any
                    // downward drag gives 0.
                    if (-dy < 0) {
                        dy = 0;
                    } else if (-dy > getHeight()) {
                        dy = getHeight();
                    } else {
                        dy = -dy;
                    }
                    scrollTo(0, dy);
                    break;
                case 0x0c:// 在底部
                    // Expanded: only a downward drag moves it, back from scrollRange; e.g.
                    // scrollRange 400 and dy 100 give scrollTo(0, 300).
                    if (dy > 0) {
                        scrollTo(0, scrollRange - dy);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        break;
        default:
            break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The same expand as a release past the threshold, started from code; the listener is told at
     * once, before the animation ends.
     */
    public void expandPanel() {
        scroller.startScroll(0, getScrollY(), 0, (scrollRange - getScrollY())
                + extraScroll, scrollDuration);

        panelState = 0x0c;
        if (contentChangeListener != null) {
            contentChangeListener.onContentStateChanged(panelState);
        }

        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves to its current position and asks for another
        // frame; once it finishes the calls stop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Animates back to scrollY 0 and reports the collapsed state right away.
     */
    public void collapsePanel() {
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), scrollDuration);

        panelState = 0x0b;
        if (contentChangeListener != null) {
            contentChangeListener.onContentStateChanged(panelState);
        }
        invalidate();
    }

    // 箭头图像、文字提示
    private RotateAnimation flipUpAnimation, flipDownAnimation;
    private LayoutInflater inflater;
    private int tipsTextColor;
    private int arrowResId;
    private View refreshHeaderView;
    private ImageView arrowImageView;
    private TextView tipsTextView;
    private ProgressBar progressBar;
    /**
     * Measured height of the refresh header; the hidden top margin is minus this value, and
     * scrollRange includes it.
     */
    int headerHeight;
    private int refreshState;// 刷新状态
    private static final int PULL_TO_REFRESH = 0x02;// 下拉刷新状态
    private static final int RELEASE_TO_REFRESH = 0x03;// 释放立即刷新
    private static final int REFRESHING = 0x04;// 正刷新状态
    private ScrollView scrollView;
    private int lastRawY;
    /**
     * Set only by canPullDown; while it is 1, moves drive the refresh header instead of the panel.
     */
    private int pullDownState;// 1 表示正在下拉刷新头

    private void initAnimations() {
        // Each arrow flip turns 180 degrees around its centre in 250 ms and keeps its end angle
        // (fill after); flipDown turns it back.
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        tipsTextColor = getResources().getColor(R.color.white_color);
        // 下拉
        arrowResId = R.drawable.loan_pulltoback_down_white;

        // 添加标题栏
        addRefreshHeader();
    }

    private void addRefreshHeader() {
        // Inflated without attaching, then added with new params below, so the layout's own root
        // params are replaced.
        refreshHeaderView = inflater
                .inflate(R.layout.pull_to_refresh_header, this, false);

        arrowImageView = (ImageView) refreshHeaderView
                .findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        tipsTextView = (TextView) refreshHeaderView
                .findViewById(R.id.head_tipsTextView);
        progressBar = (ProgressBar) refreshHeaderView
                .findViewById(R.id.head_progressBar);

        // 计算高度
        measureView(refreshHeaderView);
        // Measured before any layout pass so its height is known in the constructor.
        headerHeight = refreshHeaderView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to its height places the header just above the visible area.
        params.topMargin = -(headerHeight);
        // 设置向上偏移－头部高度，隐藏之
        addView(refreshHeaderView, params);
    }

    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width_spec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

        // A positive fixed height is measured exactly; MATCH_PARENT or WRAP_CONTENT, both negative
        // constants, fall to UNSPECIFIED so the header reports its natural height.
        int height_spec;
        int lpHeight = p.height;
        if (lpHeight > 0) {
            height_spec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            height_spec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(width_spec, height_spec);
    }

    /**
     * 判断是否向下拉动且内部ScrollView已滑到顶部
     *
     * @return 是否可以下拉
     */
    private boolean canPullDown(int offset) {
        boolean canPull = false;
        // No pull is possible during a refresh or without a ScrollView child; the flag is cleared
        // first, so each call reflects only the current move.
        if (this.refreshState != REFRESHING && this.scrollView != null) {
            pullDownState = 0;
            // Only a downward move (positive offset) while the inner ScrollView is at its top
            // starts a pull.
            if (offset > 0 && this.scrollView.getScrollY() == 0) {// 滑到顶部
                pullDownState = 1;
                canPull = true;
            }
        }
        return canPull;
    }

    /**
     * 根据状态设置刷新头的信息
     *
     * @param offset
     */
    private void updateHeaderState(int offset) {
        int topMargin = updateHeaderMargin(offset);
        tipsTextView.setTextColor(this.tipsTextColor);
        arrowImageView.setImageResource(this.arrowResId);

        // The refreshState checks make the label and arrow animation change only when the margin
        // crosses 0, not on every move.
        if (topMargin >= 0 && this.refreshState != RELEASE_TO_REFRESH) {
            tipsTextView.setText(R.string.pull_to_refresh_release_label);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(flipUpAnimation);
            this.refreshState = RELEASE_TO_REFRESH;
        } else if (topMargin < 0 && topMargin > -headerHeight
                && this.refreshState != PULL_TO_REFRESH) {
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(flipDownAnimation);
            tipsTextView.setText(R.string.pull_to_refresh_pull_label);
            this.refreshState = PULL_TO_REFRESH;
        }
    }

    /**
     * 每次刷新头滑动参数
     *
     * @param offset
     * @return 偏移距离
     */
    private int updateHeaderMargin(int offset) {
        LayoutParams lp = (LayoutParams) refreshHeaderView
                .getLayoutParams();
        // The header follows a fifth of the finger distance; e.g. margin -100 and a 50 px move
        // give -100 + 10 = -90.
        float y = lp.topMargin + offset * 0.2f;
        int topMargin = 0;
        // Moving up while already fully hidden, or down while at the maximum, leaves the margin
        // unchanged.
        if (offset < 0 && pullDownState == 1 && lp.topMargin < 0
                && Math.abs(lp.topMargin) >= headerHeight) {
            topMargin = lp.topMargin;
        } else if (offset > 0 && pullDownState == 1
                && lp.topMargin == headerHeight) {
            topMargin = lp.topMargin;
        } else {
            // The cast truncates toward zero; the margin is capped at headerHeight, so the header
            // can drop at most its own height below fully shown.
            lp.topMargin = (int) y;
            if (lp.topMargin > headerHeight) {
                lp.topMargin = headerHeight;
            }
            refreshHeaderView.setLayoutParams(lp);
            invalidate();
            topMargin = lp.topMargin;
        }
        return topMargin;
    }

    private int getHeaderTopMargin() {
        LayoutParams lp = (LayoutParams) refreshHeaderView
                .getLayoutParams();
        return lp.topMargin;
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        // REFRESHING makes canPullDown refuse new pulls until resetRefresh changes the state.
        this.refreshState = REFRESHING;
        int topMargin = 0;
        // Margin 0 shows the header fully while the refresh runs.
        setHeaderTopMargin(topMargin);
        arrowImageView.setVisibility(View.GONE);
        arrowImageView.clearAnimation();
        arrowImageView.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);

        arrowImageView.setImageResource(this.arrowResId);
        tipsTextView.setTextColor(this.tipsTextColor);

        if (this.headerRefreshListener != null) {
            // The listener receives this view, so it can call resetRefresh when its work is done.
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    final void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) refreshHeaderView
                .getLayoutParams();
        lp.topMargin = topMargin;
        refreshHeaderView.setLayoutParams(lp);
        invalidate();
    }

    private OnHeaderRefreshListener headerRefreshListener;

    public void setOnHeaderRefreshListener(
            OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToScroll view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findScrollView();
    }

    private void findScrollView() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child instanceof ScrollView) {
                // Only the first direct ScrollView child is used; if there is none, scrollView
                // stays null and pull-to-refresh never starts.
                this.scrollView = (ScrollView) child;
                break;
            }
        }
    }

    /**
     * 刷新完毕，准备新的刷新
     */
    public void resetRefresh() {
        // Slides the header back to its hidden margin and restores the arrow and pull label;
        // PULL_TO_REFRESH allows new pulls again.
        scrollHeaderTo(-headerHeight);
        arrowImageView.setVisibility(View.VISIBLE);
        arrowImageView.setImageResource(this.arrowResId);
        tipsTextView.setText(R.string.pull_to_refresh_pull_label);
        progressBar.setVisibility(View.GONE);
        this.refreshState = PULL_TO_REFRESH;
    }

    // 线程执行刷新的参数
    private final int scrollDuration = 300;
    private int targetMargin = 0;
    int currentMargin = 0;

    final void scrollHeaderTo(int topMargin) {
        // Both fields are shared with SmoothScrollThread, which reads them while running.
        targetMargin = 0;
        currentMargin = 0;
        LayoutParams lp = (LayoutParams) refreshHeaderView
                .getLayoutParams();
        this.currentMargin = lp.topMargin;
        targetMargin = topMargin;
        new SmoothScrollThread().start();
    }

    // 移动的message
    private final int messageScroll = 1;
    private final int messageRelease = 2;
    private final int messageReset = 3;
    private Handler scrollHandler = new ScrollHandler(this);

    private class SmoothScrollThread extends Thread {
        @Override
        public void run() {
            // Lowers currentMargin by one every 2 ms and posts messageScroll each step until it
            // drops below targetMargin. It only counts down, so a target above the current margin
            // ends at once; from 0 to -100 takes 101 steps.
            while (currentMargin >= targetMargin) {
                try {
                    currentMargin--;
                    scrollHandler.sendEmptyMessage(messageScroll);
                    sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
