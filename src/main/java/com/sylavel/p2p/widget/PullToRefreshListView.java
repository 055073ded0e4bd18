/*
 * A ListView with a pull-down refresh header and an optional vertical line drawn over the rows.
 * The header is inflated, measured and hidden with negative top padding. Once a listener is set,
 * onTouchEvent measures the drag from the point where the list reached its top and damps it by
 * three. It steps an int state through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING,
 * and updateHeader adjusts the arrow and spinner after each change. Releasing past the threshold
 * enters REFRESHING and calls onPullRefresh. Returning to DONE starts a background
 * SmoothScrollThread that lowers scrollCurrentY in steps and posts a message to scrollHandler
 * after each one, while onDraw adds the line below the header.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sylavel.p2p.R;

/**
 * 从上到下滑动，显示背景竖线（可选）,到顶部时滑动显示下拉箭头，再往下拉就放开刷新
 * 
 *
 */
public class PullToRefreshListView extends ListView {
    private LayoutInflater inflater;

    LinearLayout headerView;

    private ImageView arrowImageView;

    private ProgressBar progressBar;

    private RotateAnimation rotateUpAnimation;

    private RotateAnimation rotateDownAnimation;

    private int headerWidth;

    private int headerHeight;

    /**
     * Supplied through setFirstItemIndex; pull tracking only starts while it is 0, and it starts
     * at 0.
     */
    private int firstItemIndex;

    /**
     * Drag origin. It is re-anchored when the list first reaches its top during a gesture, not
     * only on DOWN.
     */
    private int startY;

    private boolean tracking;

    private int state;

    private OnRefreshListener refreshListener;

    private boolean refreshEnabled;

    /**
     * Set on entering RELEASE_To_REFRESH so a later drop back to PULL_To_REFRESH plays the reverse
     * rotation once.
     */
    private boolean pendingRefresh;

    /**
     * The header's head_contentLinearLayout, handed out through getTitleLL.
     */
    private LinearLayout titleLayout;
    private int arrowDrawable;
    private int picDrawable;
    /**
     * Shows picDrawable, reapplied each time the header returns to DONE.
     */
    private ImageView tipsImageView;

    // 画竖线相关
    private boolean verticalLineEnabled = false;
    /**
     * X position in pixels of the vertical line. It holds 50dp converted in initPaint unless
     * setLinePaddingLeft overrides it.
     */
    private int linePaddingLeft;
    private Paint linePaint;

    //滚动相关
    private boolean topReached = false;
    private int scrollTargetY = 0;//smooth滚动目标值
    int scrollCurrentY = 0;//smooth滚动当前值
    private final int scrollMessageWhat = 1;
    /**
     * Created with this view; SmoothScrollThread sends it message what 1 after each step.
     */
    private Handler scrollHandler = new ListRefreshHandler(this);

    public PullToRefreshListView(Context context) {
        // Delegates with null attributes so init runs exactly once per construction path.
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化headerview
     *
     * @param context
     */
    private void init(Context context) {
        initPaint(context);
        setFadingEdgeLength(0);
        setCacheColorHint(context.getResources().getColor(
                R.color.transparent));

        inflater = LayoutInflater.from(context);

        // Inflated with a null parent, so measureView falls back to fill-parent width and
        // wrap-content height.
        headerView = (LinearLayout) inflater.inflate(
                R.layout.pull_to_refresh_header, null);

        titleLayout = (LinearLayout) headerView
                .findViewById(R.id.head_contentLinearLayout);

        arrowImageView = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        arrowDrawable = R.drawable.loan_pulltoback_down;// 默认样式
        arrowImageView.setImageResource(arrowDrawable);

        tipsImageView = (ImageView) headerView
                .findViewById(R.id.head_tipsImageView);
        picDrawable = R.drawable.loan_pulltoback_pic;// 默认样式
        tipsImageView.setImageResource(picDrawable);

        progressBar = (ProgressBar) headerView
                .findViewById(R.id.head_progressBar);

        // Measured before layout so headerHeight is known for both the hiding padding and the pull
        // threshold.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        // Minus the full height hides it; a 60px header gets padding -60.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);

        headerView.invalidate();

        // Non-selectable header with no data; it occupies list position 0.
        addHeaderView(headerView, null, false);

        initAnimations();

        state = DONE;
        refreshEnabled = false;
    }

    /**
     * 初始化画笔相关
     *
     * @param context
     */
    private void initPaint(Context context) {
        // 50dp at density 2.0 gives (int)(100 + 0.5) = 100 px.
        linePaddingLeft = dpToPx(context, 50);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(getContext().getResources().getColor(
                R.color.color_999999));
    }

    private void initAnimations() {
        // Half-turn about the arrow's centre in 250 ms, kept at its end angle by fillAfter.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        // Reverse flip in 200 ms, played when a pull drops back under the threshold.
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the rows so the line sits on top of them.
        drawVerticalLine(verticalLineEnabled, canvas);
    }

    /**
     * 画竖线
     *
     * @param enabled
     * @param canvas
     */
    private void drawVerticalLine(boolean enabled, Canvas canvas) {
        if (enabled) {
            // The line starts at the header's visible bottom edge: a 60px header at padding -60
            // gives 0, and fully pulled at padding 0 it gives 60.
            int startY = headerHeight + headerView.getPaddingTop();
            //不在顶部时，从0开始画
            startY = getFirstVisiblePosition() == 0 ? startY : 0;
            // Runs from startY to the view's full height at x = linePaddingLeft, using the 1px
            // stroke set in initPaint.
            canvas.drawLine(linePaddingLeft,
                    startY, linePaddingLeft, getHeight(), linePaint);
        }
    }

    /**
     * 调用出现的顺序
     * dispatchTouchEvent()->dispatchTouchEvent()(PullToRefreshListView)
     * ->onInterceptTouchEvent()(PullToRefreshListView)
     * ->onInterceptTouchEvent()(super)
     * ->onTouchEvent()(PullToRefreshListView)
     * ->onTouchEvent()(super)
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch at the top anchors here; later MOVE events can still anchor a
                    // drag that started lower.
                    if (firstItemIndex == 0) {
                        if (!tracking) {
                            tracking = true;
                            startY = (int) event.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state != REFRESHING && state != LOADING) {
                        if (state == DONE) {

                        }
                        // If the list has left its first row when the finger lifts, even a
                        // release-state drag becomes DONE and no refresh fires.
                        if (state == PULL_To_REFRESH
                                || getFirstVisiblePosition() != 0) {
                            state = DONE;
                            updateHeader();
                        }
                        // Shows the header fully with the spinner before the listener runs.
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }
                    // topReached is cleared too, so the next gesture re-anchors startY when it
                    // next reaches the top.
                    tracking = false;
                    pendingRefresh = false;
                    topReached = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tmpY = (int) event.getY();
                    if (!tracking && firstItemIndex == 0) {
                        tracking = true;
                        startY = tmpY;
                    }

                    // While a pull is in progress at the top, setSelection(0) keeps the list
                    // pinned to its first position so rows do not scroll under the moving header.
                    if (getFirstVisiblePosition() == 0 && state != DONE) {
                        setSelection(0);
                    }
                    // Re-anchors the drag at the first MOVE that finds the list at its top. A
                    // finger that went down at y=400 mid-list and reaches the top at y=700
                    // measures its pull from 700, so the header starts hidden instead of jumping
                    // open.
                    if (!topReached && getFirstVisiblePosition() == 0) {
                        startY = tmpY;
                        topReached = true;
                    }

                    // REFRESHING and LOADING freeze the header until reset() restores DONE.
                    if (state != REFRESHING && tracking && state != LOADING) {
                        // The checks run DONE, then PULL, then RELEASE, so one large MOVE can go
                        // from DONE to RELEASE_To_REFRESH within a single event.
                        if (state == DONE) {
                            if (tmpY - startY > 0) {
                                state = PULL_To_REFRESH;
                                updateHeader();
                            }
                        }
                        if (state == PULL_To_REFRESH) {
                            // Integer division damps the drag: with a 60px header, 180px of travel
                            // gives 60 and crosses the threshold, while 179px gives 59 and does
                            // not.
                            if ((((tmpY - startY) / 3) >= headerHeight)
                                    && getFirstVisiblePosition() == 0) {
                                state = RELEASE_To_REFRESH;
                                pendingRefresh = true;
                                updateHeader();

                            } else if (tmpY - startY <= 0) {
                                state = DONE;
                                updateHeader();
                            }
                        }
                        if (state == RELEASE_To_REFRESH) {
                            if ((((tmpY - startY) / 3) < headerHeight)
                                    && (tmpY - startY) > 0) {
                                state = PULL_To_REFRESH;
                                updateHeader();
                            } else if (tmpY - startY <= 0) {
                                state = DONE;
                                updateHeader();
                            }
                        }
                        // Header padding tracks the pull only once topReached is set; 90px past
                        // the top on a 60px header gives -60 + 30 = -30.
                        if (state == PULL_To_REFRESH && topReached) {
                            headerView.setPadding(0, -1 * headerHeight
                                    + (tmpY - startY) / 3, 0, 0);
                        }
                        if (state == RELEASE_To_REFRESH) {
                            // Past the threshold the padding goes positive; for example, a 240px
                            // drag gives 80 - 60 = 20.
                            headerView.setPadding(0, (tmpY - startY) / 3
                                    - headerHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        // Every event also reaches ListView, which is why setSelection(0) above pins the list
        // during a pull.
        return super.onTouchEvent(event);
    }

    /**
     * 更新header view 的状态
     *
     */
    private void updateHeader() {
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // Only a drop back from RELEASE_To_REFRESH carries pendingRefresh, so the reverse
                // flip plays once per drop.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                }
                break;
            case REFRESHING:
                // Padding 0 keeps the full header and spinner in view while refreshing.
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                break;
            case DONE:
                // DONE animates the header back to hidden instead of setting padding directly; the
                // animation starts from the current padding.
                scrollHeaderTo(-1 * headerHeight);

                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                // Reapplying both drawables is when values given to setArrowDrawable and
                // setPicDrawable appear.
                arrowImageView.setImageResource(arrowDrawable);
                tipsImageView.setImageResource(picDrawable);
                break;
        }
    }

    /**
     * 通知外部状态更新
     *
     */
    private void notifyRefresh() {
        if (refreshListener != null) {
            // onPullRefresh is the callback fired when a refresh starts.
            refreshListener.onPullRefresh();
        }
    }

    /**
     * 提供接口，用作自定义刷新事件
     *
     */
    public interface OnRefreshListener {
        void onPullRefresh();
    }

    /**
     * Measures a parentless view: width from getChildMeasureSpec against a zero parent spec, and
     * height exact only for a positive fixed height, otherwise unconstrained.
     */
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
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private int dpToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; 50dp at density 1.5 gives 75.5, which
        // becomes 75.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 滑动到相对header顶为y的位置
     *
     * @param y
     */
    private void scrollHeaderTo(int y) {
        // Current is taken from the live padding. From fully open (0) to a target of -60, the
        // thread steps 0, -2, …, -62 and sends 31 messages.
        scrollTargetY = scrollCurrentY = 0;
        scrollCurrentY = headerView.getPaddingTop();
        scrollTargetY = y;
        new SmoothScrollThread().start();
    }

    private class SmoothScrollThread extends Thread {

        @Override
        public void run() {
            // The loop runs while current is at or above the target and stops one step past it. If
            // the padding already sits below the target, the loop never runs and no message is
            // sent.
            while (scrollCurrentY >= scrollTargetY) {
                try {
                    scrollCurrentY = scrollCurrentY - 2;
                    scrollHandler.sendEmptyMessage(scrollMessageWhat);
                    // A 2 ms sleep per 2px step paces the animation, so hiding a 60px header takes
                    // at least about 62 ms.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public LinearLayout getTitleLL() {
        // Lets callers restyle the header's content row directly.
        return titleLayout;
    }

    /**
     * 根据不同的样式,设置列表头部箭头
     *
     * @param imgPath
     */
    public void setArrowDrawable(int imgPath) {
        // Only stored; it shows the next time the header returns to DONE.
        this.arrowDrawable = imgPath;
    }

    /**
     * 根据不同的样式,设置列表背景图
     *
     * @param picDrawable
     */
    public void setPicDrawable(int picDrawable) {
        // Only stored; it appears on tipsImageView at the next DONE.
        this.picDrawable = picDrawable;
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public int getState() {
        // Returns the raw private constant: 0 release, 1 pull, 2 refreshing, 3 done.
        return state;
    }

    /**
     * 重置状态
     *
     */
    public void reset() {
        // Sets DONE unconditionally, including from REFRESHING, and animates the header away.
        state = DONE;
        updateHeader();
    }

    /**
     * 刷新完毕之后调用，为了改变状态
     *
     */
    public void stopRefresh() {
        // Acts only when state is neither LOADING nor REFRESHING; in those states nothing changes,
        // while reset() always goes to DONE.
        if (state != LOADING && state != REFRESHING) {
            state = DONE;
            updateHeader();
            tracking = false;
            pendingRefresh = false;
            headerView.invalidate();
        }
    }

    /**
     * 向外提供给activity或fragment调用的方法，用作在下拉操作后，即更新状态时。
     *
     * @param refreshListener
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Registering a listener is what enables pull handling in onTouchEvent.
        refreshEnabled = true;
    }

    /**
     * 设置是否显示背景竖线
     *
     * @param lineEnabled
     */
    public void setVerticalLine(boolean lineEnabled) {
        this.verticalLineEnabled = lineEnabled;
        // invalidate triggers onDraw so the line appears or disappears right away.
        invalidate();
    }

    /**
     * 设置竖线距离左边的padding
     *
     * @param paddingLeft
     */
    public void setLinePaddingLeft(int paddingLeft) {
        // The value is used directly as a pixel x coordinate, without dp conversion.
        this.linePaddingLeft = paddingLeft;
        invalidate();
    }

    /**
     * LOADING is tested alongside REFRESHING, so either value blocks pulls and stopRefresh.
     */
    private final static int DONE = 3;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int RELEASE_To_REFRESH = 0;
    private final static int LOADING = 4;

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

}
