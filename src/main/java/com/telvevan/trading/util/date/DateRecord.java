/*
 * Holds six int fields that a constructor sets once and that are only read afterwards. toText
 * formats all of them except the seconds.
 */
package com.telvevan.trading.util.date;

/**
 * A date and time held as plain fields, Jalali or Gregorian as its maker says.
 */
public class DateRecord {
	private int year, month, day, hour, minute, second;

	/**
	 * The time of day defaults to 00:00:00.
	 */
	public DateRecord(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public DateRecord(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	/**
	 * For example 1402/01/05 09:30.
	 */
	public String toText() {
		// The year is printed unpadded and the seconds are left out, so records that differ only
		// in seconds give the same text.
		return String.format(java.util.Locale.US, "%d/%02d/%02d %02d:%02d", year, month, day, hour, minute);
	}
}
