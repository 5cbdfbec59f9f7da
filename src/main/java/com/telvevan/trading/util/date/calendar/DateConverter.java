/*
 * Converts a Gregorian date to Jalali through DateCodec.toJalali and drops any time of day.
 */
package com.telvevan.trading.util.date.calendar;

import com.telvevan.trading.util.date.DateCodec;
import com.telvevan.trading.util.date.DateRecord;

import java.util.GregorianCalendar;

public class DateConverter {

	/** The Jalali date of a Gregorian one. */
	public static PersianDate toPersian(DateRecord gregorian) {
		// GregorianCalendar takes 0-based months, so month 3 becomes 2, which is March. The time
		// is midnight in the default time zone.
		DateRecord j = DateCodec.toJalali(new GregorianCalendar(gregorian.getYear(), gregorian.getMonth() - 1, gregorian.getDay()).getTime());
		return new PersianDate(j.getYear(), j.getMonth(), j.getDay());
	}
}
