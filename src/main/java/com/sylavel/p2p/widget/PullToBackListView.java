/*
 * Adds a pull-down header to a ListView. The header is inflated from pull_to_refresh_header,
 * placed above the rows, and hidden by a negative top padding equal to its measured height. Once a
 * listener is set, onTouchEvent follows the finger and turns the drag distance divided by three
 * into header padding. It also moves an int state between DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING, and updateHeader then redraws the arrow, progress bar and
 * text for whichever state was just set. Lifting the finger in RELEASE_To_REFRESH enters
 * REFRESHING and calls the listener, and the header stays open until reset() sets DONE again.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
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
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 下拉返回顶部的ListView
 * 
 */
public class PullToBackListView extends ListView {
    private LayoutInflater inflater;

    private LinearLayout headerView;

    private TextView tipsTextView;

    private ImageView arrowImageView;

    private ProgressBar progressBar;

    private RotateAnimation rotateUpAnimation;

    private RotateAnimation rotateDownAnimation;

    private int headerWidth;

    private int headerHeight;

    /**
     * Supplied by callers through setFirstItemIndex. A drag is tracked only while it is 0, and it
     * starts at 0, so tracking is allowed until a caller sets another value.
     */
    private int firstItemIndex;

    /**
     * Y where the current drag was anchored; every pull distance is tmpY minus this.
     */
    private int startY;

    private int state;

    private OnRefreshListener refreshListener;

    /**
     * False until setonRefreshListener is called; while false, onTouchEvent hands every event
     * straight to ListView.
     */
    private boolean refreshEnabled;

    /**
     * Set on entering RELEASE_To_REFRESH, so that a later fall back to PULL_To_REFRESH plays the
     * reverse arrow rotation. It is cleared on finger up and once that rotation starts.
     */
    private boolean pendingRefresh;

    /**
     * True from the first qualifying DOWN or MOVE until the next UP; it stops startY from being
     * overwritten mid-drag.
     */
    private boolean tracking;

    private GestureDetector gestureDetector;

    private int arrowDrawable;

    public PullToBackListView(Context context) {
        super(context);
        init(context);
    }

    public PullToBackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化headerview
     *
     * @param context
     */
    private void init(Context context) {
        gestureDetector = new GestureDetector(new VerticalScrollListener());

        setFadingEdgeLength(0);
        setCacheColorHint(context.getResources().getColor(
                R.color.transparent));

        inflater = LayoutInflater.from(context);

        // Inflated without a parent, so it has no layout params yet and measureView falls back to
        // fill-parent width and wrap-content height.
        headerView = (LinearLayout) inflater.inflate(
                R.layout.pull_to_refresh_header, null);
        arrowImageView = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        arrowDrawable = R.drawable.loan_pulltoback_down;// 默认样式
        arrowImageView.setImageResource(arrowDrawable);
        headerView.findViewById(R.id.head_tipsImageView).setVisibility(
                View.GONE);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView
                .findViewById(R.id.head_tipsTextView);
        tipsTextView.setTextColor(getResources().getColor(R.color.greyC3));
        // The header must be measured here, before any layout pass, because its height drives both
        // the hiding padding and the pull threshold.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        // A top padding of minus the height pushes the content fully out of view; for example, a
        // 60px header gets padding -60 and shows nothing.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        // Added as a non-selectable header with no data, so it takes list position 0 and the
        // adapter's rows start at position 1.
        addHeaderView(headerView, null, false);

        // Half-turn about the arrow's centre over 250 ms. fillAfter keeps the arrow flipped after
        // the animation ends, until the next clearAnimation.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        // Exact reverse of rotateUpAnimation at 200 ms, used to flip the arrow back when the pull
        // drops under the threshold.
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        state = DONE;
        refreshEnabled = false;
    }

    public void setFirstItemIndex(int index) {
        this.firstItemIndex = index;
    }

    /**
     * 重写手指在listview上滑动时的事件
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch at the top of the list anchors the drag here; a drag that
                    // starts lower can still be anchored on a later MOVE.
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
                        // Checked before the release case. If the list has left its first row by
                        // the time the finger lifts, even a RELEASE_To_REFRESH drag collapses to
                        // DONE and no refresh fires.
                        if (state == PULL_To_REFRESH
                                || getFirstVisiblePosition() != 0) {
                            state = DONE;
                            updateHeader();
                        }
                        // A release past the threshold first pins the header fully open and then
                        // calls the listener, so the spinner is already shown when the callback
                        // runs.
                        if (state == RELEASE_To_REFRESH) {
                            state = REFRESHING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }
                    // Cleared on every UP whatever the state, so the next gesture measures from a
                    // fresh startY.
                    tracking = false;
                    pendingRefresh = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tmpY = (int) event.getY();
                    // Starts tracking mid-gesture once firstItemIndex is 0, taking the current
                    // point as the origin so the header begins hidden.
                    if (!tracking && firstItemIndex == 0) {
                        tracking = true;
                        startY = tmpY;
                    }
                    // REFRESHING and LOADING freeze the header; pulling does nothing until reset()
                    // restores DONE.
                    if (state != REFRESHING && tracking && state != LOADING) {
                        if (state == RELEASE_To_REFRESH) {
                            // Pull distance is damped by three with integer division. With a 60px
                            // header, a 180px drag gives 60 and stays in release, while 179px
                            // gives 59 and falls back to PULL_To_REFRESH.
                            if ((((tmpY - startY) / 3) < headerHeight)
                                    && (tmpY - startY) > 0) {
                                state = PULL_To_REFRESH;
                                updateHeader();
                            } else if (tmpY - startY <= 0) {
                                state = DONE;
                                updateHeader();
                            }
                        }
                        if (state == PULL_To_REFRESH) {
                            // Flips to RELEASE_To_REFRESH only when the damped distance reaches
                            // the header height and the first visible position is still 0.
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

                        // Any downward movement from rest starts a pull; a zero or upward move
                        // keeps DONE.
                        if (state == DONE) {
                            if (tmpY - startY > 0) {
                                state = PULL_To_REFRESH;
                                updateHeader();
                            }
                        }

                        if (state == PULL_To_REFRESH) {

                            // The header reveals a third of the finger travel: a 90px drag on a
                            // 60px header gives padding -60 + 30 = -30, so half the header shows.
                            headerView.setPadding(0, -1 * headerHeight
                                    + (tmpY - startY) / 3, 0, 0);
                        }

                        if (state == RELEASE_To_REFRESH) {
                            // Past the threshold the padding goes positive; for example, a 240px
                            // drag gives 80 - 60 = 20, pushing the header content further down.
                            headerView.setPadding(0, (tmpY - startY) / 3
                                    - headerHeight, 0, 0);
                        }
                        // Returning false without calling super keeps ListView from scrolling
                        // while the header is being pulled at the top.
                        if ((tmpY - startY) >= 0
                                && getFirstVisiblePosition() == 0) {
                            return false;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // Claims a scroll only when vertical distance is at least the horizontal one. dx 3, dy
            // 5 returns true; dx 5, dy 3 returns false; equal distances count as vertical.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    /**
     * 更新header view 的状态
     *
     */
    private void updateHeader() {
        // Called right after each state assignment. It reads state without changing it, but the
        // PULL_To_REFRESH branch consumes pendingRefresh.
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(rotateUpAnimation);

                tipsTextView.setText(R.string.loan_pull_to_refresh_release);
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // Only a drop back from RELEASE_To_REFRESH has pendingRefresh set, so the reverse
                // rotation plays once; a fresh pull from DONE shows the arrow without animating.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);

                    tipsTextView.setText(R.string.loan_pull_to_refresh_release);
                } else {
                    tipsTextView.setText(R.string.loan_pull_to_refresh_pull);
                }
                break;
            case REFRESHING:
                // Padding 0 keeps the whole header, spinner included, in view after the finger
                // lifts.
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            case DONE:
                // DONE snaps the header out of view at once and reapplies arrowDrawable, which is
                // when a new setArrowDrawable value shows.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(arrowDrawable);
                tipsTextView.setText(R.string.loan_pull_to_refresh_pull);
                break;
        }
    }

    /**
     * 向外提供给activity或fragment调用的方法，用作在下拉操作后，即更新状态时。
     *
     * @param refreshListener
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        // Registering a listener is what turns pull handling on; nothing in this class turns it
        // off again.
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }

    /**
     * 重置状态
     *
     */
    public void reset() {
        // Leaves REFRESHING by hiding the header and allowing new pulls; the refresh state
        // otherwise persists.
        state = DONE;
        updateHeader();
    }

    /**
     * 通知外部状态更新
     *
     */
    private void notifyRefresh() {
        // The null check means a null listener still enables pulling, just without any callback.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 提供接口，用作自定义刷新事件
     *
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Measures a view that has no parent yet. Width comes from getChildMeasureSpec against a zero
     * parent spec. Height is exact only for a positive fixed height; otherwise it is
     * unconstrained, so the view reports its natural height.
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

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setContentText(String content) {
        // Text set here lasts only until updateHeader next writes a string for a state change.
        tipsTextView.setText(content);
    }

    /**
     * Returns the raw private constant: 0 release, 1 pull, 2 refreshing, 3 done.
     */
    public int getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public TextView getTipsTextview() {
        return tipsTextView;
    }

    /**
     * LOADING is tested alongside REFRESHING in onTouchEvent, so either value blocks pull
     * handling.
     */
    private final static int DONE = 3;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int RELEASE_To_REFRESH = 0;
    private final static int LOADING = 4;

    /**
     * 根据不同的样式,设置列表头部箭头
     *
     * @param imgPath
     */
    public void setArrowDrawable(int imgPath) {
        // Only stored; the arrow shows it at the next DONE in updateHeader.
        this.arrowDrawable = imgPath;
    }
}
