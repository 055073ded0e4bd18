/*
 * Gregorian arithmetic for the day grid: leap years, month lengths and the weekday of a month's
 * first day.
 */
package com.sylavel.p2p.widget.calendar;

import java.util.Calendar;

public class MonthCalculator {

	private int daysInMonth = 0;
	private int firstWeekday = 0;
	
	public MonthCalculator(){
		
	}
	
	/**
	 * A century year is leap only when divisible by 400; other years when divisible by 4.
	 */
	public boolean isLeapYear(int y) {  
		 return y % 100 == 0 && y % 400 == 0 || y % 100 != 0 && y % 4 == 0;   
		}
	
	
	
	public int getDaysInMonth(boolean isLeapYear,int m) {
		switch (m) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		case 2:
			if (isLeapYear) {
				daysInMonth = 29;
			} else {
				daysInMonth = 28;
			}

			break;
		}
		return daysInMonth;
		
	}
	
	/**
	 * Returns the weekday of the first day of the month, Sunday being 0.
	 */
	public int getFirstWeekday(int y, int m) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence m - 1, and DAY_OF_WEEK runs from 1 for Sunday,
		// hence the final - 1.
		calendar.set(y, m - 1, 1);
		firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return firstWeekday;
	}
}
