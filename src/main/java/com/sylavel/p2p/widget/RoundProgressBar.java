/*
 * A view that draws a circular progress indicator: a full ring in circleColor and, over it, an arc
 * or filled wedge in circleProgressColor. The arc starts at the top and sweeps clockwise in
 * proportion to progress/max. Colours, max and style come from styled XML attributes in the
 * constructor. setProgress stores a clamped value and asks for a redraw, which can be done from
 * any thread.
 */
package com.sylavel.p2p.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylavel.p2p.R;
import com.sylavel.p2p.util.CommonUtils;

public class RoundProgressBar extends View {
	// 画笔
	private Paint circlePaint;
	// 画笔
	private Paint progressPaint;
	// 圆的颜色
	private int circleColor;
	// 圆环的颜色
	private int circleProgressColor;
	private int circleStartColor = getResources().getColor(
			R.color.project_circle_start);
	private int circleEndColor = getResources().getColor(
			R.color.project_circle_end);
	// 最大进度
	private int max;
	// 当前进度
	private int progress;
	// 进度的风格，实心或者空心
	private int progressStyle;

	// 圆弧的宽度
	private float roundWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 实例化画笔
		circlePaint = new Paint();
		progressPaint = new Paint();

		// 获取自定义属性和默认值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// Attributes are read by index in the RoundProgressBar styleable: 0 ring colour, 1
		// progress colour, 2 max (default 100), 3 style (0 stroke arc, 1 filled wedge).
		circleColor = mTypedArray.getColor(0,
				getResources().getColor(R.color.project_circle_e6e6e6));
		circleProgressColor = mTypedArray.getColor(1,
				getResources().getColor(R.color.home_round_end));
		max = mTypedArray.getInteger(2, 100);
		progressStyle = mTypedArray.getInt(3, 0);
		mTypedArray.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stroke width is set to 2 dp in pixels on every draw.
		this.roundWidth = CommonUtils.dpToPx(getContext(), 2.0f);

		// Only the width is used, so the ring is centred at (w/2, w/2).
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// The radius is inset by half the stroke so the stroke stays inside the view; e.g. width
		// 100 and stroke 6 give centre 50, radius 47.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		circlePaint.setColor(circleColor); // 设置圆环的颜色
		circlePaint.setStyle(Paint.Style.STROKE); // 设置空心
		circlePaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		circlePaint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, circlePaint); // 画出圆环

		progressPaint.setStrokeWidth(roundWidth); // 设置进度条的宽度
		progressPaint.setColor(circleProgressColor); // 进度条颜色
		progressPaint.setAntiAlias(true);// 消除锯齿

		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (progressStyle) {
		case 0:
			progressPaint.setStyle(Paint.Style.STROKE);
			// 根据进度画圆弧
			canvas.drawArc(oval, -90, 360 * progress / max, false, progressPaint);
			break;
		case 1:
			progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter true draws a pie wedge; nothing is drawn at zero progress.
			if (progress != 0)
				canvas.drawArc(oval, -90, 360 * progress / max, true,
						progressPaint); // 根据进度画圆弧
			break;
		default:
			break;
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative progress throws and values above max are clamped to max; postInvalidate lets
		// this be called off the UI thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
}
