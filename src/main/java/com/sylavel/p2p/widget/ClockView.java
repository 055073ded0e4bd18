/*
 * Draws the clock from the hour and minute fields, with both hands rotated around one pivot near
 * the centre. Message 35 on ClockHandler is the one scheduled message: the constructor sends it,
 * attaching sends it again only when none is pending, and detaching removes it. setTime only
 * stores the values, which show up on the next onDraw.
 */
package com.sylavel.p2p.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sylavel.p2p.R;
import com.sylavel.p2p.util.CommonUtils;

import java.util.Calendar;

/**
 * Draws a small alarm-clock icon with hour and minute hands. Paints, calendar and the first
 * ClockHandler message are set up in the two-argument constructor, which the one-argument
 * constructor calls.
 */
public class ClockView extends View {
	private int width;
	private int height;
	private int hour;
	private int minute;
	private Paint iconPaint;
	private Paint centerPaint;
	private Paint hourPaint;
	private Paint minutePaint;
	/**
	 * Created at field initialisation, before the constructor body sends it its first message.
	 */
	Handler handler = new ClockHandler(this);
	Calendar calendar;

	public ClockView(Context context) {
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();
		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 2));
		iconPaint.setStyle(Paint.Style.STROKE);
		centerPaint = new Paint();
		centerPaint.setColor(getResources().getColor(R.color.color_f78515));
		centerPaint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 1.2f));
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.STROKE);

		hourPaint = new Paint();
		hourPaint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 2));
		hourPaint.setColor(getResources().getColor(R.color.color_f78515));
		hourPaint.setAntiAlias(true);

		minutePaint = new Paint();
		minutePaint.setStrokeWidth(CommonUtils.dpToPx(getContext(), 2));
		minutePaint.setColor(getResources().getColor(R.color.color_f78515));
		minutePaint.setAntiAlias(true);

		handler.sendEmptyMessage(35);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The refresh stopped at the last detach starts again.
		if (!handler.hasMessages(35)) {
			handler.sendEmptyMessage(35);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropped before detaching so no queued message reaches the view while it is off screen.
		handler.removeMessages(35);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize takes the spec size for AT_MOST and EXACTLY and the suggested minimum
		// only for UNSPECIFIED, so the clock fills the space it is given.
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The icon is scaled to 2*12dp - 4dp = 20dp square and placed 12dp up and left of the
		// centre, so its own centre sits 2dp up and left, where the hands pivot.
		int radius = CommonUtils.dpToPx(getContext(), 12);
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_clock);
		icon = Bitmap.createScaledBitmap(icon, radius * 2 - CommonUtils.dpToPx(getContext(), 4), radius * 2 - CommonUtils.dpToPx(getContext(), 4), true);
		canvas.drawBitmap(icon, width * 0.5f - radius, height * 0.5f - radius, iconPaint);
		canvas.drawCircle(width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 2), CommonUtils.dpToPx(getContext(), 1.5f), centerPaint);
		// Maps minutes to degrees clockwise from 12, e.g. minute 15 gives 90.
		float minuteDegree = minute / 60.0f * 360;
		canvas.save();
		canvas.rotate(minuteDegree, width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 2));
		// In pivot terms the minute hand runs from 8.2dp to 1dp above the pivot, before rotation;
		// the tip circle has a radius of 2 pixels, not dp.
		canvas.drawLine(width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 10.2f), width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 3), minutePaint);
		canvas.drawCircle(width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 10.2f), 2, minutePaint);
		canvas.restore();

		// Counts minutes since 12 so the hand moves between hours, e.g. 3:30 gives 210 / 720 * 360
		// = 105 degrees; hours past 12 only add whole turns.
		float hourDegree = (hour * 60 + minute) / 12.0f / 60.0f * 360.0f;
		canvas.save();
		canvas.rotate(hourDegree, width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 2));
		// Shorter than the minute hand, reaching 5.5dp above the pivot.
		canvas.drawLine(width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 7.5f), width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 3), hourPaint);
		canvas.drawCircle(width * 0.5f - CommonUtils.dpToPx(getContext(), 2), height * 0.5f - CommonUtils.dpToPx(getContext(), 7.5f), 2, hourPaint);
		canvas.restore();
	}

	/**
	 * Only stores the values; nothing here calls invalidate.
	 */
	public void setTime(int timeInMinute, int hour) {
		minute = timeInMinute;
		this.hour = hour;
	}

}
