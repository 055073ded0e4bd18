/*
 * Draws a translucent black overlay over everything except a circle, then strokes a white ring
 * along that circle's edge. The circle's diameter is the view width minus both horizontal
 * paddings. Its top sits verticalTopPadding below the top of the view. The hole only lines up with
 * the crop square of the image view underneath when both views are given the same paddings.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class CropBorderView extends ImageView {

	private int diameter;

	private Paint paint;
	private int borderColor = Color.parseColor("#FFFFFF");
	private int borderWidth = 2;
	private int verticalTopPadding;// 顶边距
	private int horizontalPadding;// 水平边距


	@SuppressLint("NewApi")
	public CropBorderView(Context context, AttributeSet attrs, int defStyle) {
		// borderWidth starts at 2 and is converted here from dp to pixels, so on a screen with
		// density 3 it becomes 6.
		super(context, attrs, defStyle);
		//给borderWidth做个单位的转化。
		borderWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderWidth, this.getResources()
						.getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public CropBorderView(Context context) {
		this(context, null);
	}

	public CropBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0); // 0为默认参数设置.
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mWidth = getMeasuredWidth();
		// Alpha 0.4 turns the solid black fill into a shade, so the image below stays visible
		// outside the circle.
		setAlpha(0.4f);
		// Example: with a width of 720 and a padding of 10, the diameter is 700.
		diameter = mWidth - horizontalPadding * 2; // 圆形直径

		// The radius is three pixels less than half the diameter. With the numbers above, the
		// circle is centred at (360, 350 + verticalTopPadding) and has radius 347.
		Path path = new Path();
		//构造剪切圆形环境
		path.addCircle(mWidth / 2, diameter / 2 + verticalTopPadding,
				diameter / 2 - 3, Path.Direction.CCW); // 逆时针方向
		// DIFFERENCE removes the circle from the clip, so drawColor fills only the outside. The
		// stroke drawn through the same clip shows only its outer half.
		canvas.clipPath(path, Region.Op.DIFFERENCE); // 只绘制圆形以外的区域
		canvas.drawColor(Color.rgb(0, 0, 0));

		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		//绘制圆形，
		canvas.drawPath(path, paint);
	}

	/**
	 * 设置水平距离
	 * @param padding
	 */
	public void setHorizontalPadding(int padding) {
		this.horizontalPadding = padding;
	}

	/**
	 * 设置垂直距离
	 * @param padding
	 */
	public void setVerticalTopPadding(int padding) {
		this.verticalTopPadding = padding;
	}

}
