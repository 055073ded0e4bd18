/*
 * A ScrollView with an extra Scroller, so callers can scroll to a position or by an offset over a
 * chosen duration; scrollBySlowly starts the animation and computeScroll advances it frame by
 * frame.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 可以控制滑动速度的ScrollView
 * 
 */
public class SlowScrollView extends ScrollView {

	private Scroller scroller;

	public SlowScrollView(Context context) {
		this(context, null);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}

	/**
	 * 滑动到目标位置
	 * 
	 * @param destX 目标位置的x坐标
	 * @param destY 目标位置的y坐标
	 * @param duration 动画时间（毫秒）
	 */
	public void scrollToSlowly(int destX, int destY, int duration) {
		// Converts the target to a delta from the current scroll; e.g. at y 200, a target of 500
		// over 1000 ms scrolls 300 px in one second.
		scrollBySlowly(destX - getScrollX(), destY - getScrollY(), duration);
	}

	/**
	 * 按相对偏移量滑动
	 * 
	 * @param dx 相对滑动偏移量x
	 * @param dy 相对滑动偏移量y
	 * @param duration 动画时间（毫秒）
	 */
	public void scrollBySlowly(int dx, int dy, int duration) {
		scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		// ScrollView's own computeScroll still runs, so its fling scrolling keeps working next to
		// this scroller.
		super.computeScroll();
	}
}
