package com.telvevan.trading.core;

import com.telvevan.trading.util.date.DateCodec;
import com.telvevan.trading.util.date.DateRecord;

import java.util.Calendar;

/**
 * Mutable date-time held as plain ints. Whether the fields are Jalali or Gregorian depends on the
 * source and on calls to toJalali or toGregorian.
 */
public class JalaliDate {
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;

	private JalaliDate(int y, int m, int d, int hour, int min, int sec) {
		this.year = y;
		this.month = m;
		this.day = d;
		this.hour = hour;
		this.minute = min;
		this.second = sec;

	}

	private JalaliDate(DateRecord date) {
		this(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond());
	}

	private JalaliDate(Calendar cal) {
		// Calendar months are 0-based, so +1 gives 1..12.
		this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}

	public static JalaliDate of(int y, int m, int d, int hour, int min, int sec) {
		return new JalaliDate(y, m, d, hour, min, sec);
	}

	/**
	 * A 2-byte timestamp decodes as a date only, any other length as date and time. Outside
	 * Persian, date-only results go through toGregorian and date-time through decodeCalendar.
	 */
	public static JalaliDate fromBytes(byte[] timestamp) {

		Language lang = AppState.getLanguage();
		JalaliDate date;
		if (timestamp.length == 2) {
			// Date only
			if (lang == Language.LANGUAGE_FA) {
				DateRecord record = DateCodec.decodeDate(timestamp);
				date = new JalaliDate(record);
			} else {
				DateRecord record = DateCodec.decodeDate(timestamp);
				date = new JalaliDate(record);
				date.toGregorian();
			}

		} else {
			// Date and time

			if (lang == Language.LANGUAGE_FA) {

				DateRecord record = DateCodec.decodeDateTime(timestamp);

				date = new JalaliDate(record);

			} else {
				date = new JalaliDate(DateCodec.decodeCalendar(timestamp));
			}
		}

		return date;
	}

	/**
	 * Packs 32 bits as year 6, month 4, day 5, hour 5, minute 6, second 6. The EN year is offset
	 * by 2000, otherwise the Jalali year (see wireDate) by 1350. Higher bits are lost. For
	 * 12:30:45, byte 3 is (45 + 30<<6) & 0xFF = 173.
	 */
	public byte[] toBytes4() {

		JalaliDate wire = wireDate();
		int year = wire.year, month = wire.month, day = wire.day, hour = wire.hour, min = wire.minute, sec = wire.second;

		if (AppState.getLanguage() == Language.LANGUAGE_EN) {
			year = year - 2000;
		} else {
			year = year - 1350;
		}

		byte buf[] = new byte[4];

		buf[3] = (byte) ((sec + (min << 6)) & 0xFF);
		buf[2] = (byte) (((min >> 2) + (hour << 4)) & 0xFF);
		buf[1] = (byte) (((hour >> 4) + (day << 1) + (month << 6)) & 0xFF);
		buf[0] = (byte) (((year << 2) + (month >> 2)) & 0xFF);

		return buf;
	}

	/**
	 * Packs 16 bits as year 7, month 4, day 5. The EN year is offset by 2000, otherwise the Jalali
	 * year (see wireDate) by 1300.
	 * For 1402/12/25, byte 1 is (25 + 384) & 0xFF = 153 and byte 0 is (102<<1) + 1 = 205.
	 */
	public byte[] toBytes2() {
		JalaliDate wire = wireDate();
		int year = wire.year, month = wire.month, day = wire.day;

		if (AppState.getLanguage() == Language.LANGUAGE_EN) {
			year = year - 2000;
		} else {
			year = year - 1300;
		}

		byte buf[] = new byte[2];

		buf[1] = (byte) ((day + (month << 5)) & 0xFF);
		buf[0] = (byte) (((year << 1) + ((month << 5) >> 8)) & 0xFF);
		return buf;
	}

	/**
	 * Arabic dates are Gregorian, as fromBytes and a language change leave them, but only EN
	 * requests carry Gregorian dates, so they go on the wire as Jalali.
	 */
	private JalaliDate wireDate() {
		JalaliDate date = of(year, month, day, hour, minute, second);
		if (AppState.getLanguage() == Language.LANGUAGE_AR)
			date.toJalali();
		return date;
	}

	/**
	 * Reads the fields as a Gregorian time in the default time zone and overwrites them with the
	 * Jalali result.
	 */
	public void toJalali() {
		Calendar clndr = Calendar.getInstance();
		clndr.set(Calendar.YEAR, year);
		clndr.set(Calendar.MONTH, month - 1); // Calendar months are 0-based
		clndr.set(Calendar.DAY_OF_MONTH, day);

		clndr.set(Calendar.HOUR_OF_DAY, hour);
		clndr.set(Calendar.MINUTE, minute);
		clndr.set(Calendar.SECOND, second);

		DateRecord rec = DateCodec.toJalali(clndr.getTime());

		this.year = rec.getYear();
		this.month = rec.getMonth();
		this.day = rec.getDay();

		this.hour = rec.getHour();
		this.minute = rec.getMinute();
		this.second = rec.getSecond();

	}

	public void toGregorian() {
		DateRecord dateRecord = new DateRecord(this.year, this.month, this.day,this.hour,this.minute,this.second);
		Calendar clndr = Calendar.getInstance();
		clndr.setTime(DateCodec.toGregorian(dateRecord));

		this.year = clndr.get(Calendar.YEAR);
		this.month = clndr.get(Calendar.MONTH) + 1; // 0-based month needs +1
		this.day = clndr.get(Calendar.DAY_OF_MONTH);
		this.hour = clndr.get(Calendar.HOUR_OF_DAY);
		this.minute = clndr.get(Calendar.MINUTE);
		this.second = clndr.get(Calendar.SECOND);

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
		return this.hour;
	}

	public int getMinute() {
		return this.minute;
	}

	/**
	 * No zero padding, e.g. 1402/1/5.
	 */
	public String toDateString() {
		return (year + "/" + month + "/" + day);
	}

	@Override
	public String toString() {
		Language lang = AppState.getLanguage();

		// Time is shown only when hour is nonzero, so any time in the 00:xx hour prints as a date
		// only.
		if (this.hour != 0) {
			return (year + "/" + month + "/" + day + " - " + hour + ":" + minute);
		} else {
			return (year + "/" + month + "/" + day);

		}

	}
}
