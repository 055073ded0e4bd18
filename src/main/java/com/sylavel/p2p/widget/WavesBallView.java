/*
 * Each frame draws three layers in order: the wave clipped to a circle, then the ring, then the
 * whole-number percentage. The animation keeps going because onDraw itself queues the next redraw
 * message.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ball filled up to a percentage (0..100) with a moving sine wave, the percentage written in
 * its centre. After startWave, each draw asks WavesRedrawHandler for the next frame while the
 * view is attached.
 */
public class WavesBallView extends View {
	// 帧间隔 (ms)
	private static final long FRAME_DELAY = 40;
	// 波浪横移一个波长的时间 (ms)
	private static final long WAVE_PERIOD = 2000;

	/**
	 * Messages with what 0 are frame requests. Every send in this class clears pending ones first,
	 * so at most one frame stays queued.
	 */
	private final WavesRedrawHandler redrawHandler = new WavesRedrawHandler(this);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final Path wavePath = new Path();

	private float wavepercent;
	/**
	 * Set only by startWave in this class. While it is true, each onDraw schedules another frame
	 * FRAME_DELAY ms later.
	 */
	private boolean waving;

	public WavesBallView(Context context) {
		this(context, null);
	}

	public WavesBallView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WavesBallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(Color.WHITE);
		wavePaint.setColor(0x80FFFFFF);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setWavepercent(float percent) {
		wavepercent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	public void startWave() {
		waving = true;
		// Clearing before sending keeps repeated startWave calls from starting parallel frame
		// chains.
		redrawHandler.removeMessages(0);
		redrawHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the queued frame ends the redraw chain once the view leaves its window.
		redrawHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring is a thirtieth of the radius thick, e.g. 3 px for a 90 px radius.
		float stroke = radius / 30;

		// The wave is clipped to the ball; its level rises from the bottom (0) to the top (100).
		canvas.save();
		clipPath.reset();
		// Clipping just inside the ring keeps the wave from covering the stroke drawn afterwards.
		clipPath.addCircle(cx, cy, radius - stroke, Path.Direction.CW);
		canvas.clipPath(clipPath);
		if (wavepercent > 0) {
			// The surface rises as the percentage grows. For a 200 px square, radius and cy are
			// both 100, so 25 gives 100 + 100 - 50 = 150.
			float level = cy + radius - 2 * radius * wavepercent / 100;
			// At 100 the amplitude is 0, so a full ball has a flat surface.
			float amplitude = wavepercent < 100 ? radius / 12 : 0;
			// The phase follows uptime and repeats every WAVE_PERIOD, so the wave moves one
			// wavelength every 2 s whatever the frame rate.
			double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % WAVE_PERIOD) / WAVE_PERIOD;
			wavePath.reset();
			wavePath.moveTo(cx - radius, cy + radius);
			for (float x = cx - radius; x <= cx + radius; x += 2) {
				// The sine argument runs from 0 to 2π across the diameter, so exactly one
				// wavelength spans the ball, with points 2 px apart.
				wavePath.lineTo(x, level + amplitude * (float) Math.sin(Math.PI * (x - cx + radius) / radius + phase));
			}
			wavePath.lineTo(cx + radius, cy + radius);
			wavePath.close();
			canvas.drawPath(wavePath, wavePaint);
		}
		canvas.restore();

		circlePaint.setStrokeWidth(stroke);
		canvas.drawCircle(cx, cy, radius - stroke / 2, circlePaint);

		textPaint.setTextSize(radius / 2.5f);
		// Shifting by half of ascent plus descent centres the glyph box vertically on cy.
		float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
		// The cast truncates, so 99.9 shows as 99%.
		canvas.drawText((int) wavepercent + "%", cx, baseline, textPaint);

		if (waving) {
			redrawHandler.removeMessages(0);
			redrawHandler.sendEmptyMessageDelayed(0, FRAME_DELAY);
		}
	}
}
