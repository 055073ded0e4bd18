/*
 * Receives a tapped day as unpadded year, month and day strings.
 */
package com.sylavel.p2p.widget.calendar;

public interface OnDateSelectedListener {
	void onDateSelected(String year, String month, String day);
}
