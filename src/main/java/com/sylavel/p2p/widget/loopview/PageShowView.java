/*
 * Draws a row of page-indicator circles over the image: setPage stores the selected index and page
 * count and redraws, and dispatchDraw sizes everything from the view height, filling the selected
 * page's circle and outlining the others. Nothing is drawn for one page or fewer, or when the row
 * is wider than the padded width.
 */
package com.sylavel.p2p.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylavel.p2p.R;

/**
 * 切换页显示
 */
public class PageShowView extends ImageView {

	public static String TAG = "PageShowView";
	// 正常颜色
	int normalColor ;
	// 选中颜色
	int selectedColor ;
	// 页总数
	int pageCount ;
	// 选中页标
	int selectedIndex ;

	public PageShowView(Context context) {
		this(context, null);
	}

	public PageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both colours come from the same resource, so only fill versus outline marks the selected
		// page.
		normalColor = getResources().getColor(R.color.white_color);
		selectedColor = getResources().getColor(R.color.white_color);
		pageCount = 0;
		selectedIndex = 0;
	}

	public void setPage(int selectedIndex, int pageCount) {
		this.selectedIndex = selectedIndex;
		this.pageCount = pageCount;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 每个页表的直径长度
		int pageSize = getHeight() - getPaddingBottom() - getPaddingBottom();
		int usedWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Worked example, height 90 and no padding: diameter 90, unit 10, each page 100 long,
		// three pages need 320 of the width, circles are 130 apart starting at half the width
		// minus 180, centred at y 45 with radius about 31 when selected and 28 otherwise.
		int pageWidth = pageSize / 9;
		// 每页占用的所长
		int pageOccupiedLength = pageWidth * 10;
		// 总长
		int totalLength = pageOccupiedLength * pageCount + (pageCount - 1) * pageWidth;
		// 如果页标总长度大于可用宽度，或者页面总数不大于1，不需要显示
		if (pageCount > 1 && totalLength <= usedWidth) {
			int begin = usedWidth / 2 - (pageOccupiedLength * pageCount + (pageCount - 1) * pageWidth * 3) / 2;
			// 当前所长
			int xx = begin;
			Paint paint = new Paint();
			paint.setStrokeWidth(1.2f);

			for (int i = 0; i < pageCount; i++) {
				if (i == selectedIndex) {
					paint.setColor(selectedColor);
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					canvas.drawCircle(xx, pageSize / 2, (float)(pageSize / 2.9), paint);
				} else {
					paint.setColor(normalColor);
					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(true);
					canvas.drawCircle(xx, pageSize / 2, (float)(pageSize / 3.2), paint);

				}
				xx += (pageWidth * 3 + pageOccupiedLength);
			}
		}
	}
}
