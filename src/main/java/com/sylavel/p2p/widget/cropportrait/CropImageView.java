/*
 * Stacks a zoomable image view under a circular border overlay, and both fill this layout. The
 * same paddings are handed to each child, so the overlay's hole marks the square that
 * getCroppedBitmap cuts out. Bitmaps go in, and cropped results come out, through the image view.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CropImageView extends RelativeLayout {

	private int horizontalPadding = 10;
	/**
	 * Field initialisers run in order, so this is 10 * 10 = 100.
	 */
	private int verticalTopPadding = horizontalPadding * 10;
	private ScalImageView imageView;
	private CropBorderView borderView;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageView = new ScalImageView(context);
		borderView = new CropBorderView(context);

		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(imageView, mLayoutParams); // 添加图片缩放裁剪视图
		addView(borderView, mLayoutParams); // 添加边界设置.

		// Both children must receive equal values here; otherwise the drawn circle and the cropped
		// square drift apart.
		imageView.setHorizontalPadding(horizontalPadding);
		imageView.setVerticalTopPadding(verticalTopPadding);
		borderView.setHorizontalPadding(horizontalPadding);
		borderView.setVerticalTopPadding(verticalTopPadding);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 设置水平边距
	 * @param padding
	 */
	public void setHorizontalPadding(int padding) {
		// Only stores the value. The children already received their paddings in the constructor
		// and are not updated here.
		this.horizontalPadding = padding;
	}

	public Bitmap getCroppedBitmap() {
		return imageView.getCroppedBitmap();
	}

}
