/*
 * Text view whose text is changed by runnables posted on a Handler the caller supplies.
 * animateNumber parses the given text as a number, sets start to 0 and schedules a
 * NumberAnimRunnable with a formatter that shows no fewer than two decimal places. setAnimatedText
 * schedules an AutoNumberTextRunnable with the plain string instead. Each call replaces the stored
 * handler and runnable, so the fields hold only the latest one.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * Extends TextView to automate number animations.
 */
public class AutoNumber extends TextView {

	Handler handler = null;
	Runnable runnable = null;
	double current = 0f;
	double target;
	double start;

	public AutoNumber(Context context, Handler handler1) {
		super(context);
	}

	@Override
	public CharSequence getText() {
		return (super.getText());
	}

	public AutoNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The text must parse as a double, or Double.valueOf throws NumberFormatException; the handler
	 * must not be null. The runnable first runs after 50 ms.
	 */
	public void animateNumber(final CharSequence text, BufferType type, Handler h) {
		this.handler = h;
		this.start = 0f;
		this.target = Double.valueOf(text.toString());
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		numberFormat.setMinimumFractionDigits(2);
		this.runnable = new NumberAnimRunnable(this, numberFormat);
		this.handler.postDelayed(this.runnable, 50);
	}

	public void setAnimatedText(final CharSequence text, BufferType type, Handler h) {
		String str = text.toString();

		this.handler = h;
		this.runnable = new AutoNumberTextRunnable(this, str);
		// Posted with no delay, so it runs on the handler's next turn of its loop.
		this.handler.postDelayed(this.runnable, 0);
	}
}
