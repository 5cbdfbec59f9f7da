/*
 * A DateRecord holding only a year, month and day, with its time fixed at midnight.
 */
package com.telvevan.trading.util.date.calendar;

import com.telvevan.trading.util.date.DateRecord;

/**
 * A Jalali date.
 */
public class PersianDate extends DateRecord {

	public PersianDate(int year, int month, int day) {
		super(year, month, day);
	}
}
