/*
 * Receives the newly shown year and month after each month flip.
 */
package com.sylavel.p2p.widget.calendar;

public interface OnMonthChangedListener {
	void onMonthChanged(String year, String month);
}
