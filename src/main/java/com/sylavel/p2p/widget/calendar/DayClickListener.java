/*
 * Handles taps on day cells: only positions holding a day of the shown month pass the range check;
 * the adapter then marks that cell selected and the date listener gets the adapter's year, month
 * and day strings.
 */
package com.sylavel.p2p.widget.calendar;

import android.view.View;
import android.widget.AdapterView;

class DayClickListener implements AdapterView.OnItemClickListener {
	final CalendarView owner;

	DayClickListener(CalendarView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {

		int start = owner.adapter.getSelectableStart();
		int end = owner.adapter.getSelectableEnd();
		if (start <= position + 7 && position <= end - 7) {
			String day = owner.adapter.getCellText(position).split("\\.")[0];
			String year = owner.adapter.getYear();
			String month = owner.adapter.getMonth();
			((DayAdapter) parent.getAdapter()).selectDay(position);
			if (owner.dateClickListener != null) {
				owner.dateClickListener.onDateSelected(year, month, day);
			}
		}
	}

}
