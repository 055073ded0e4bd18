package com.sylavel.p2p.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * ViewPager whose onInterceptTouchEvent catches and logs the
 * IllegalArgumentException and ArrayIndexOutOfBoundsException that touch
 * handling can throw, instead of letting them crash the app.
 */
public class ImageHackyViewPager extends ViewPager {

	public ImageHackyViewPager(Context context) {
		super(context);
	}

	public ImageHackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// If super throws either exception, the event is only logged and not intercepted (false is
		// returned), so child views still receive it.
		boolean result = false;

		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("HackyViewPager", "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e("HackyViewPager", "hacky viewpager error2");
		}

		return result;
	}
}
