/*
 * Horizontal pager that loops by rotating its children: the page at rest is child currentPage, and
 * each page change moves the first child to the end or the last to the front while counting
 * logicalPosition, so there is a page on each side to move into. Measure and layout put the
 * children side by side and scroll to that page; touches drag the content, then fling or snap
 * through scrollToPage, animated by the Scroller via computeScroll. Subclasses get onPageSelected
 * with the child count on each shift.
 */
package com.sylavel.p2p.widget.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class LoopSwitchView extends ViewGroup {
    /**
     * Index of the child shown at rest; scroll offsets are multiples of the child width, so 1
     * means the second child.
     */
    protected int currentPage = 1;
    /**
     * Net page moves: incremented on each shift forward and decremented on each shift back;
     * subclasses reduce it modulo the child count.
     */
    protected int logicalPosition = currentPage;
    protected ViewPositionListener positionListener = null;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int childWidth;
    private float downX;
    private float downY;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    private ClickListener clickListener;

    public LoopSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    public LoopSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopSwitchView(Context context) {
        this(context, null);
    }

    private void updateChildWidth() {
        if (childWidth != getWidth()) {
            childWidth = getWidth();
        }
    }

    /**
     * Clamps page to the child range, rotates the children toward it and starts the scroll from an
     * offset adjusted for the rotation. With width 1080 and scrollX 1080, page 2 moves the first
     * child to the end, dx is 2160-1080=1080 and the start becomes 1080+1080-2160=0, animating 0
     * to 1080; page 0 moves the last child to the front, dx is -1080 and the start becomes 2160,
     * animating 2160 to 1080, so both end on the centre page.
     */
    private void scrollToPage(int page, boolean shouldCallback) {
        int newPage = Math.max(0, Math.min(page, getChildCount() - 1));
        updateChildWidth();
        int startPoint = getScrollX();
        int targetX = childWidth * newPage;
        int dx;
        if (startPoint != targetX) {
            if (newPage > currentPage) {
                shiftToNext();
                dx = targetX - startPoint;
                startPoint += childWidth - targetX;
            } else if (newPage < currentPage) {
                shiftToPrevious();
                dx = -startPoint;
                startPoint += childWidth;
            } else {
                // Same page but offset from it, as after a short drag: animate back onto it.
                dx = targetX - startPoint;
            }
        } else {
            dx = 0;
        }
        // Duration in milliseconds is half the distance, 540 for 1080 pixels, and zero without
        // callback.
        scroller.startScroll(startPoint, 0, dx, 0, shouldCallback ? Math.abs(dx) >> 1 : 0);
        invalidate();
        // Zero-duration calls then rotate once more, toward the previous page for page 0 and the
        // next otherwise.
        if (!shouldCallback) {
            if (newPage ==0){
                shiftToPrevious();
            } else {
                shiftToNext();
            }
        }
    }

    // 将最后一个子视图移到最前面
    private void shiftToPrevious() {
        //中间位置为1
        int count = getChildCount();
        //记录当前位置
        logicalPosition--;
        // Listeners are told before the child moves, using the count, which the move leaves
        // unchanged.
        onPageSelected(count);
        View view = getChildAt(count - 1);
        if (view != null) {
            removeViewAt(count - 1);
            addView(view, 0);
        }
    }

    // 将第一个子视图移到最后面
    private void shiftToNext() {
        int count = getChildCount();
        //记录当前位置
        logicalPosition++;
        onPageSelected(count);
        View view = getChildAt(0);
        if (view != null) {
            removeViewAt(0);
            addView(view, count - 1);
        }
    }

    public final void setViewPositionListener(ViewPositionListener onScrollListener) {
        this.positionListener = onScrollListener;
        onPageSelected(getChildCount());
    }

    protected void onPageSelected(int count) {

    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public final void scrollToNext() {
        scrollToPage(currentPage + 1, true);
    }

    /**
     * With one child or none every event is intercepted, so children never receive touches.
     * Otherwise only ACTION_DOWN reaches a child and later events go to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() <= 1) {
            super.onInterceptTouchEvent(ev);
            return true;
        }
        // 除按下事件外都拦截
        boolean isIntercept = true;
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once horizontal travel passes the touch slop, the start point moves here so
                // dragging continues from this position.
                int touchDiff = (int) Math.abs(downX - x);
                if (touchDiff > touchSlop) {
                    downX = x;
                    downY = y;
                }
                break;
            default:
                break;
        }
        return isIntercept;

    }

    /**
     * Places visible children left to right at their measured widths, so with full-width children
     * child i starts at i times the width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int childLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int childCount = getChildCount();
        // Each child gets the parent's own specs, and the size kept is the specs' sizes whatever
        // their mode.
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // 设置Mesure后的宽度和高度
        setMeasuredDimension(width, height);
        // Re-centres on currentPage after every measure, which drops any drag offset when layout
        // changes.
        if (childCount > 1) {
            // 默认中间为第1张
            scrollTo(currentPage * width, 0);
        }else{
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a scroll animation runs.
        if (!scroller.isFinished()) {
            return true;
        }
        if (getChildCount() < 1) {
            return true;
        }
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action){
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                touchDownX = x;
                touchDownY = y;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if(clickListener != null){
                    // A click needs under 20 pixels of travel on both axes and at most 200 ms
                    // between down and up.
                    if(isClick(touchDownX, touchDownY, x, y) && event.getEventTime() - event.getDownTime() <= 200){
                        clickListener.onClick();
                    }
                }
                if(velocityTracker != null)
                {
                    //判断是否为滑动事件
                    int xSpeed;
                    int ySpeed;
                    final VelocityTracker tracker = velocityTracker;
                    // Velocity in pixels per second; with horizontal speed dominating, rightward
                    // over 600 goes to the previous page and leftward over 600 to the next.
                    tracker.computeCurrentVelocity(1000);
                    xSpeed = (int) tracker.getXVelocity();
                    ySpeed = (int) tracker.getYVelocity();
                    //当X轴的速度大于Y轴的速度并且大于600，判定为左右滑动事件
                    if(Math.abs(xSpeed) >= Math.abs(ySpeed) && xSpeed > 600 && currentPage > 0){
                    	scrollToPage(currentPage - 1, true);
                        if(velocityTracker != null){
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        break;
                    }else if(Math.abs(xSpeed) >= Math.abs(ySpeed) && xSpeed < -600 && currentPage < getChildCount() - 1){
                    	scrollToPage(currentPage + 1, true);
                    	break;
                    }
                    updateChildWidth();
                    // Without a fling the nearest page wins by rounding: at width 1080, scrollX
                    // 1700 gives (1700+540)/1080 = 2, the next page, while 1500 gives 1 and snaps
                    // back.
                    int targetPage = (getScrollX() + childWidth / 2) / childWidth;
                    scrollToPage(targetPage, true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int diffX = (int) (downX - x);
                int diffY = (int) (downY - y);
                // Only moves more horizontal than vertical drag the content, by the distance since
                // the last move.
                if (Math.abs(diffY) < Math.abs(diffX)) {
                    downX = x;
                    downY = y;
                    scrollBy(diffX, 0);
                }

                break;
            }
            default:
                break;
        }
        return true;
    }
    /**
     * 判断手指按下和抬起时的移动距离，两个方向都很小的时候判断为点击，否则判断为滑动
     */
    public boolean isClick(float downX, float downY, float upX, float upY){
        float differenceY = Math.abs(downY - upY);
        float differenceX = Math.abs(downX - upX);
        if (differenceX < 20 && differenceY < 20){
            return true;
        }else{
            return false;
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
