/*
 * Feeds every touch on a day grid to the owning calendar's gesture detector, whose fling handling
 * turns the months.
 */
package com.sylavel.p2p.widget.calendar;

import android.view.MotionEvent;
import android.view.View;

class CalendarTouchListener implements View.OnTouchListener {
	final CalendarView owner;

	CalendarTouchListener(CalendarView owner) {
		this.owner = owner;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}
}
