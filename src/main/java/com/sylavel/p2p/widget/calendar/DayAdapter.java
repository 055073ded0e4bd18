/*
 * Builds the day cells of one month for the calendar grid and styles each cell. The constructor
 * picks which date counts as today (the first entry under key 2, else the clock), turns the
 * offsets into a target year and month, then fills cells with one blank per weekday before the 1st
 * followed by the day numbers. getView grays weekends and draws circles for today, the selected
 * cell and dates in the done and payment lists; selectDay changes the selection and redraws.
 */
package com.sylavel.p2p.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavel.p2p.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DayAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Holds whether the shown year is a leap year.
	 */
	private boolean dataLoaded = false;
	private int daysInMonth = 0;
	/**
	 * Weekday of the 1st, Sunday being 0, which is also the number of blank cells before it.
	 */
	private int leadingBlanks = 0;
	private int prevMonthDays = 0;
	private ArrayList<String> cells = new ArrayList<String>();
	private MonthCalculator monthCalculator = null;

	private ArrayList<String> doneDates;
	private ArrayList<String> paymentDates;

	private Resources resources = null;
	private String yearText = "";
	private String monthText = "";
	private String dayText = "";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd");

	private String year = "";
	private String month = "";
	private String todayString = "";
	private String todayYear = "";
	private String todayMonth = "";
	private String todayDay = "";

	/**
	 * Both start negative so they match no cell, and they differ so an unset today never equals an
	 * unset selection.
	 */
	private int selectedIndex = -1;
	private int todayIndex = -2;

	private boolean flag = false;

	public DayAdapter() {
		initToday();
	}

	public DayAdapter(Context context, Resources resources,
			HashMap<Integer, ArrayList<String>> dataMap, int monthOffset,
			int yearOffset, int todayYear, int todayMonth, int todayDay) {

		loadEntries(dataMap);

		// entries under key 2 override the date treated as "today"
		ArrayList<String> list = findEntries(2, dataMap);
		if (list == null) {
			initToday();
		} else {
			// Only the first entry is used, so a key-2 list needs at least one item; a malformed
			// entry falls back to the clock.
			if (isValidDate(list.get(0))) {
				initFromDate(list.get(0));
			} else {
				initToday();
			}
		}

		this.context = context;
		this.resources = resources;
		monthCalculator = new MonthCalculator();
		// The int parameters shadow the string fields: the target month comes from these, while
		// the today highlight uses the fields, which key 2 may have changed.
		int y = todayYear + yearOffset;
		int m = todayMonth + monthOffset;
		// Worked cases for m: 14 becomes February of the next year and 12 stays December of this
		// year; for m of 0 or less Java division truncates toward zero, so 0 gives December of
		// last year, -1 November of last year and -12 December two years back.
		if (m > 0) {
			if (m % 12 == 0) { // m==12
				y = (m / 12) + todayYear - 1;
				m = 12;
			} else {
				y = (m / 12) + todayYear;
				m = m % 12;
			}
		} else {
			y = todayYear + (m / 12) - 1;
			m = m % 12 + 12;
			if (m % 12 == 0) {
			}

		}
		yearText = String.valueOf(y);
		monthText = String.valueOf(m);
		dayText = String.valueOf(todayDay);
		computeLayout(Integer.parseInt(yearText), Integer.parseInt(monthText));
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses a recycled cell view through its holder. Priority is today, then done dates, then
	 * payment dates, then plain; a selected cell gets white text on the click circle, unselected
	 * today gets the today circle, and today shows the payment marker but never the done marker.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		class DayViewHolder {
			TextView dayText;
			TextView stateText;
		}

		DayViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.payment_calendar_item, null);
			holder = new DayViewHolder();
			holder.dayText = (TextView) convertView.findViewById(R.id.tvtext);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.tvState);
			convertView.setTag(holder);

		} else {
			holder = (DayViewHolder) convertView.getTag();
		}

		String date = cells.get(position);
		holder.dayText.setText(date);

		int white = resources.getColor(R.color.white_color);
		int textColor = resources.getColor(R.color.color_333333);
		int grayColor = resources.getColor(R.color.color_999999);
		holder.dayText.setTextColor(textColor);

		if ((position < daysInMonth + leadingBlanks) // 表示当前月
				&& (position >= leadingBlanks)) {
			holder.dayText.setTextColor(textColor);
			// Cells start on Sunday in column 0, so columns 0 and 6 are Sunday and Saturday.
			int k = position % 7;
			if ((k == 0) || (k == 6)) {
				holder.dayText.setTextColor(grayColor);
			}
		}

		if (todayIndex == position) {
			if (todayIndex == selectedIndex) {
				holder.dayText.setTextColor(white);
				holder.dayText
						.setBackgroundResource(R.drawable.calendar_click_solid_circle);
			} else {
				holder.dayText
						.setBackgroundResource(R.drawable.calendar_today_solid_circle);
			}
			// Blank cells have empty text, so formatDate returns null and containsDate rejects it;
			// no blank cell is marked.
			if (containsDate(paymentDates,
					formatDate(yearText, monthText, date))) {
				holder.stateText
						.setBackgroundResource(R.drawable.calendar_payment_solid_circle);
			}
		} else if (containsDate(doneDates, formatDate(yearText, monthText, date))) {
			if (selectedIndex == position) {
				holder.dayText.setTextColor(white);
				holder.dayText
						.setBackgroundResource(R.drawable.calendar_click_solid_circle);
			} else {
				holder.dayText.setBackgroundColor(resources
						.getColor(android.R.color.transparent));
				holder.stateText
						.setBackgroundResource(R.drawable.calendar_done_solid_circle);
			}
		} else if (containsDate(paymentDates,
				formatDate(yearText, monthText, date))) {
			if (selectedIndex == position) {
				holder.dayText.setTextColor(white);
				holder.dayText
						.setBackgroundResource(R.drawable.calendar_click_solid_circle);
			} else {
				holder.dayText.setBackgroundColor(resources
						.getColor(android.R.color.transparent));
				holder.stateText
						.setBackgroundResource(R.drawable.calendar_payment_solid_circle);
			}
		} else {
			if (selectedIndex == position) {
				holder.dayText.setTextColor(white);
				holder.dayText
						.setBackgroundResource(R.drawable.calendar_click_solid_circle);
			} else {
				holder.dayText.setBackgroundColor(resources
						.getColor(android.R.color.transparent));
			}
		}

		return convertView;
	}

	/**
	 * The leap-year flag comes first because February's length depends on it.
	 */
	private void computeLayout(int y, int m) {
		dataLoaded = monthCalculator.isLeapYear(y);
		daysInMonth = monthCalculator.getDaysInMonth(dataLoaded, m);
		leadingBlanks = monthCalculator.getFirstWeekday(y, m);
		prevMonthDays = monthCalculator.getDaysInMonth(dataLoaded, m - 1);
		fillCells(y, m);
	}

	/**
	 * Only the first leadingBlanks + daysInMonth of the 42 slots add a cell. Today's position is
	 * found by string comparison, which works because the today fields carry no leading zeros.
	 */
	private void fillCells(int y, int m) {
		for (int i = 0; i < 42; i++) {
			if (i < leadingBlanks) {
				cells.add("");
			} else if (i < daysInMonth + leadingBlanks) {

				String day = String.valueOf(i - leadingBlanks + 1);
				String dayCell = i - leadingBlanks + 1 + "";
				cells.add(dayCell);
				if (todayYear.equals(String.valueOf(y))
						&& todayMonth.equals(String.valueOf(m))
						&& todayDay.equals(day)) {
					todayIndex = i;
				}
				setYear(String.valueOf(y));
				setMonth(String.valueOf(m));
			}
		}

	}

	public String getCellText(int position) {
		return cells.get(position);
	}

	/**
	 * Both bounds carry an extra 7 that DayClickListener takes back off: with 3 blanks and 30
	 * days, start 10 and end 39 accept positions 3 through 32, exactly the day cells.
	 */
	public int getSelectableStart() {
		return leadingBlanks + 7;
	}

	public int getSelectableEnd() {
		return leadingBlanks + daysInMonth + 7 - 1;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * Also treats the text null as blank.
	 */
	private boolean isBlank(String str) {
		return (str == null || str.trim().equals("") || str.trim().equals(
				"null"));
	}

	/**
	 * Positions outside the month's day cells are ignored without a redraw.
	 */
	public void selectDay(int position) {
		if (position >= leadingBlanks && position < (daysInMonth + leadingBlanks)) {
			selectedIndex = position;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Checks only the shape (non-blank, three dash-separated parts), not that the parts are
	 * numbers.
	 */
	private boolean isValidDate(String dateStr) {
		if (isBlank(dateStr) || !dateStr.contains("-")
				|| dateStr.split("-").length != 3) {
			return false;
		}
		return true;
	}

	/**
	 * Parsing and re-stringifying drops leading zeros so the fields match the day strings built in
	 * fillCells.
	 */
	private void initToday() {
		Date date = new Date();
		todayString = dateFormat.format(date);
		todayYear = Integer.parseInt(todayString.split("-")[0]) + "";
		todayMonth = Integer.parseInt(todayString.split("-")[1]) + "";
		todayDay = Integer.parseInt(todayString.split("-")[2]) + "";
	}

	private void initFromDate(String date) {
		String[] days = date.split("-");
		todayYear = Integer.parseInt(days[0]) + "";
		todayMonth = Integer.parseInt(days[1]) + "";
		todayDay = Integer.parseInt(days[2]) + "";
	}

	/**
	 * Returns a copy of the list under key what (0, 1 or 2), or null when the map is null or lacks
	 * that key.
	 */
	private ArrayList<String> findEntries(int what,
			HashMap<Integer, ArrayList<String>> map) {
		if (null != map) {
			Iterator<Map.Entry<Integer, ArrayList<String>>> entries = map.entrySet()
					.iterator();
			while (entries.hasNext()) {
				Map.Entry<Integer, ArrayList<String>> entry = entries.next();
				if (1 == what
						&& 1 == entry.getKey()) {
					ArrayList<String> doneList = new ArrayList<String>();
					doneList.addAll(entry.getValue());
					return doneList;
				} else if (0 == what
						&& 0 == (entry.getKey())) {
					ArrayList<String> paymentList = new ArrayList<String>();
					paymentList.addAll(entry.getValue());
					return paymentList;
				} else if (2 == what
						&& 2 == entry.getKey()) {
					ArrayList<String> laterList = new ArrayList<String>();
					laterList.addAll(entry.getValue());
					return laterList;
				}
			}
		}
		return null;
	}

	/**
	 * A missing key leaves the field null, which containsDate treats as no match.
	 */
	private void loadEntries(HashMap<Integer, ArrayList<String>> map) {
		ArrayList<String> doneList = findEntries(1, map);
		if (null != doneList) {
			doneDates = doneList;
		}

		ArrayList<String> paymentList = findEntries(0,
				map);
		if (null != paymentList) {
			paymentDates = paymentList;
		}
	}

	/**
	 * Exact string match, so list entries must use formatDate's zero-padded year-MM-dd form.
	 */
	private boolean containsDate(ArrayList<String> list, String date) {
		boolean boo = false;
		if (!isValidDate(date) || list == null || list.size() == 0) {
			return boo;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(date)) {
				boo = true;
				break;
			}
		}
		return boo;
	}

	/**
	 * Returns null if any part is blank; a month or day below 10 gets a leading zero, so month 3
	 * and day 7 become 03 and 07.
	 */
	private String formatDate(String y, String m, String d) {
		String date = null;

		if (!isBlank(y) && !isBlank(m) && !isBlank(d)) {
			String day = d;
			String month = m;
			int dayInInt = Integer.parseInt(d);
			if (dayInInt < 10) {
				day = "0" + d;
			} else {
				day = d;
			}
			if (Integer.parseInt(m) < 10) {
				month = "0" + m;
			} else {
				month = m;
			}
			StringBuffer dateBuffer = new StringBuffer();
			dateBuffer.append(String.valueOf(y)).append("-").append(month)
					.append("-").append(day);
			date = dateBuffer.toString();
		}
		return date;
	}
}
