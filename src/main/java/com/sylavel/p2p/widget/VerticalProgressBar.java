/*
 * A view that fills from the bottom up to a ratio of its height, with a sine-shaped surface, and
 * draws a two-line label taken from text of the form a/b with a short line between the parts.
 * Sizes, wave amplitude and text size are derived in onSizeChanged and the centre in onLayout.
 * onDraw rebuilds the path each frame from ratio. setRatio and setTextContent store new values and
 * post a redraw.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.sylavel.p2p.R;
import com.sylavel.p2p.util.CommonUtils;

import java.math.BigDecimal;

/**
 * 垂直波动ProgressBar
 *
 */
public class VerticalProgressBar extends View {

	/**
	 * 波动路径
	 */
	private Path wavePath;

	/**
	 * View宽度
	 */
	private float viewWidth;

	/**
	 * View高度
	 */
	private float viewHeight;

	/**
	 * 填充画笔
	 */
	private Paint fillPaint;

	/**
	 * 控制波动平斜度
	 */
	private float waveAmplitude;

	/**
	 * 中点
	 */
	private float centerX;
	private float centerY;

	/**
	 * 波动的高度
	 */
	private float waterHeight;

	/**
	 * 控制波动偏移的距离
	 */
	private float halfWidth;

	/**
	 * 水波显示的比例
	 */
	private float ratio = 0f;

	/**
	 * 上下文
	 * */
	private Context context;

	/**
	 * 文字画笔属性
	 * */
	private Paint textPaint;

	/**
	 * 文字内容
	 * */
	private String textContent = "0/0";

	/**
	 * 按"/"分开展示两行文字
	 * */
	private String[] textParts;

	private float textSize = 0f;

	/**
	 * 文字矩形边框
	 */
	private Rect textBounds = new Rect();

	public VerticalProgressBar(Context context) {
		this(context, null);

	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (w != oldw || h != oldh) {

			viewWidth = w;
			halfWidth = viewWidth / 2;
			viewHeight = h;

			if (viewWidth < viewHeight) {// 竖屏
				// The amplitude scales with the shorter side and the aspect ratio; e.g. width 100
				// and height 200 give 0.5 × 50 = 25.
				waveAmplitude = (viewWidth / viewHeight) * (viewWidth / 2);
			} else {
				waveAmplitude = (viewHeight / viewWidth) * (viewHeight / 2);
			}

		}

		// Text size is set only on the first size change, from the shorter side divided by 1.8;
		// e.g. 100 × 200 gives about 55.6.
		if (textSize == 0) {
			if (viewWidth >= viewHeight) {
				textSize = viewHeight / 1.8f;

			} else {
				textSize = viewWidth / 1.8f;
			}
			textPaint.setTextSize(textSize);
		}

	}

	private void initPaints() {

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(context.getResources().getColor(R.color.color_f78515));
		wavePath = new Path();
		
		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(R.color.white_color));
		textPaint.setTypeface(Typeface.DEFAULT); 
		// 设置文字居中绘制
		textPaint.setTextAlign(Paint.Align.CENTER);
		

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Uses the sizes stored by onSizeChanged, which runs before onLayout in the same
			// layout pass.
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 根据比例计算波浪的基准高度
		waterHeight = viewHeight * (1.0f - ratio);

		drawWater(canvas);
	}

	private void drawWater(Canvas canvas) {

		// The path runs up the left edge, along the wave, to the bottom-right corner and closes
		// along the bottom, so the filled area lies below the wave.
		wavePath.reset();

		// a.高度为父布局高度,
		// b.波峰高度为waterHeight

		wavePath.moveTo(0, viewHeight);
		wavePath.lineTo(0, -waterHeight);

		buildWave(wavePath, waterHeight);

		wavePath.lineTo(viewWidth, viewHeight);

		wavePath.close();

		canvas.drawPath(wavePath, fillPaint);

		// 设置文字
		textParts = splitText(textContent);

		// 文字自适应控件大小
		canvas.drawText(textParts[0], centerX, centerY
				- dpToPx(context, 6), textPaint);
		// Baselines sit 6 dp above and below the centre, with a divider 3 dp above it that is
		// textSize wide.
		canvas.drawLine(centerX - textSize / 2, centerY
				- dpToPx(context, 3), centerX + textSize / 2, centerY
				- dpToPx(context, 3), textPaint);
		canvas.drawText(textParts[1], centerX, centerY
				+ dpToPx(context, 6), textPaint);
	}

	private void buildWave(Path wavePath, float waterHeight) {

		float x = 0f;

		float prevY = waterHeight;

		float prevX = 0f;

		// 沿宽度逐点生成正弦波形，比例为0或1时为水平线
		while (x <= viewWidth) {

			float y;

			if (ratio != 1.0f && ratio != 0.0f) {

				// One full sine period spans the width, since x/halfWidth runs from 0 to 2; at
				// exactly 0 or 1 the surface is flat.
				y = (float) (Math.sin(x / halfWidth * Math.PI) * waveAmplitude)
						+ waterHeight;

			} else {

				y = waterHeight;

			}

			// Each step uses the previous 1 px sample as the control point and the midpoint as the
			// end point, which smooths the samples into curves.
			wavePath.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2);

			prevX = x;

			x += 1.0f;

			prevY = y;

		}
	}

	/**
	 * 通过比例值来设置显示 VerticalProgressBar 与 Text
	 * 
	 * @param ratio
	 *            百分比 (0:不显示进度;1:完全显示进度)
	 */
	public void setRatio(float ratio) {
		if (ratio > 1 || ratio < 0) {
			return;
		}
		if (ratio > 0 && ratio < 1) {
			// Rounds to two decimals half up, e.g. 0.456 becomes 0.46; 0 and 1 are kept as they
			// are.
			BigDecimal b = new BigDecimal(ratio);
			ratio = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		this.ratio = ratio;
		postInvalidate();
	}

	/**
	 * 设置文字
	 * */
	public void setTextContent(String content) {
		this.textContent = content;
		postInvalidate();
	}

	/**
	 * 分开显示两行文字
	 * */
	private String[] splitText(String content) {

		if (CommonUtils.isEmptyString(content)) {
			content = "0/0";
		}
		String[] erchData = new String[3];
		// Only the first two parts are shown; e.g. "75" gives "75" and "", and "5/" gives "5" and
		// "" because split drops trailing empty strings.
		String[] temp = content.split("/");

		erchData[0] = temp.length > 0 ? temp[0] : "";
		erchData[1] = temp.length > 1 ? temp[1] : "";

		return erchData;
	}

	/**
	 * DP转换为像素
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	private int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; e.g. 6 dp at density 1.5 gives
		// 9.5, cast to 9.
		return (int) (dpValue * scale + 0.5f);
	}
}
