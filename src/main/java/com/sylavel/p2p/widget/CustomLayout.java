/*
 * Places a TextView and one other view so the second follows the end of the text's last line when
 * it fits. onMeasure lays out the text with StaticLayout to find where its last line starts and
 * ends, then picks one of three modes: side by side, inline after the last line, or stacked below.
 * onLayout reads the mode and last-line position that onMeasure saved, so it relies on a measure
 * pass having run first.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CustomLayout extends ViewGroup {
	/**
	 * Top and right edge, in pixels inside the text layout, of the TextView's last line, set by
	 * measureLastLine.
	 */
	private int lastLineTop;
	private float lastLineRight;
	/**
	 * 1 side by side, 2 after the last line of wrapped text, 3 second view below the text.
	 */
	private int layoutMode;

	public CustomLayout(Context context) {
		super(context);
	}

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Exactly two children are accepted; any other count throws during measure.
		if (count != 2) {
			throw new RuntimeException("CustomLayout child count must is 2");
		}
		if (getChildAt(0) instanceof TextView) {
			TextView first = (TextView) getChildAt(0);
			View second = getChildAt(1);
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			measureLastLine(first.getText(), first.getMeasuredWidth(), first.getPaint());
			// Example for mode 2: width 320, text 300 wide and 60 tall with its last line at top
			// 40 and right 120, second view 80x30; 380 > 320 but 120 + 80 fits, so height is
			// max(60, 70) + 3dp.
			if (first.getMeasuredWidth() + second.getMeasuredWidth() <= width) {
				int height = Math.max(first.getMeasuredHeight(), second.getMeasuredHeight());
				setMeasuredDimension(first.getMeasuredWidth() + second.getMeasuredWidth(), height);
				layoutMode = 1;
			} else {
				if (getChildAt(0) instanceof TextView) {
					// When the second view would overflow past the last line, it moves below the
					// text and the heights add up.
					if (lastLineRight + second.getMeasuredWidth() > width) {
						int height = first.getMeasuredHeight() + second.getMeasuredHeight();
						setMeasuredDimension(first.getMeasuredWidth(), height);
						layoutMode = 3;
					} else {
						int minHeight = Math.max(first.getMeasuredHeight(), lastLineTop + second.getMeasuredHeight());
						setMeasuredDimension(first.getMeasuredWidth(), minHeight + dpToPx(getContext(), 3));
						layoutMode = 2;
					}
				}
			}
		} else {
			throw new RuntimeException("CustomLayout first child view not a TextView");
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (layoutMode == 1 || layoutMode == 2) {
			TextView first = (TextView) getChildAt(0);
			View second = getChildAt(1);
			first.layout(0, 0, first.getMeasuredWidth(), first.getMeasuredHeight());
			// In modes 1 and 2 the second view starts at the last line's right edge and top, which
			// for one line of text is where that line ends.
			int left = (int) lastLineRight;
			int top = lastLineTop;
			// Space from the last line's top to the text's bottom padding, plus 3dp; a shorter
			// second view is centred in it. E.g. bottom 60, padding 0, top 40, 3dp = 9px gives 29,
			// so a 20px view goes to 40 + 4 = 44.
			int minHeight = first.getBottom() - first.getPaddingBottom() - lastLineTop + dpToPx(getContext(), 3);
			if (second.getMeasuredHeight() < minHeight) {
				top = lastLineTop + (minHeight - second.getMeasuredHeight()) / 2;
			}
			second.layout(left, top, left + second.getMeasuredWidth(), top + second.getMeasuredHeight());
		} else if (layoutMode == 3) {
			View first = getChildAt(0);
			View second = getChildAt(1);
			first.layout(0, 0, first.getMeasuredWidth(), first.getMeasuredHeight());
			second.layout(0, first.getMeasuredHeight(), second.getMeasuredWidth(), first.getMeasuredHeight() + second.getMeasuredHeight());
		}
	}

	private void measureLastLine(CharSequence text, int maxWidth, TextPaint textPaint) {
		// Wraps the text at the TextView's measured width with line spacing 1.0, no extra spacing
		// and no font padding.
		Layout layout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		int lineCount = layout.getLineCount();
		lastLineTop = layout.getLineTop(lineCount - 1);
		lastLineRight = layout.getLineRight(lineCount - 1);
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 3dp at density 2.75 gives
		// 8.25 + 0.5 = 8.
		return (int) (dp * scale + 0.5f);
	}
}
