package com.telvevan.trading.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Jalali/Gregorian conversion and the packed wire dates that JalaliDate.toBytes2/toBytes4 write.
 * The wire carries Jalali dates: 2 bytes = year-1300 (7 bits), month (4), day (5); 4 bytes =
 * year-1350 (6 bits), month (4), day (5), hour (5), minute (6), second (6).
 */
public class DateCodec {

	public static DateRecord decodeDate(byte[] b) {
		int v = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
		return new DateRecord((v >>> 9) + 1300, (v >>> 5) & 0xF, v & 0x1F);
	}

	public static DateRecord decodeDateTime(byte[] b) {
		long v = ((b[0] & 0xFFL) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
		return new DateRecord((int) (v >>> 26) + 1350, (int) (v >>> 22) & 0xF, (int) (v >>> 17) & 0x1F,
				(int) (v >>> 12) & 0x1F, (int) (v >>> 6) & 0x3F, (int) v & 0x3F);
	}

	public static DateRecord fromBytes(byte[] b) {
		return decodeDateTime(b);
	}

	/** The 4-byte Jalali date and time as a Gregorian calendar. */
	public static Calendar decodeCalendar(byte[] b) {
		Calendar c = Calendar.getInstance();
		c.setTime(toGregorian(decodeDateTime(b)));
		return c;
	}

	/** The 2-byte Jalali date as a Gregorian date. */
	public static Date toDate(byte[] b) {
		return toGregorian(decodeDate(b));
	}

	public static DateRecord toJalali(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
		// days since the epoch of the 33-year Jalali cycle arithmetic
		int gy2 = gm > 2 ? gy + 1 : gy;
		int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd
				+ new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334}[gm - 1];
		int jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
		int jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
		return new DateRecord(jy, jm, jd, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public static DateRecord toRecord(Date date) {
		return toJalali(date);
	}

	public static Date toGregorian(DateRecord j) {
		int jy = j.getYear() + 1595, jm = j.getMonth();
		int days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + j.getDay()
				+ (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
		int gy = 400 * (days / 146097);
		days %= 146097;
		if (days > 36524) {
			gy += 100 * (--days / 36524);
			days %= 36524;
			if (days >= 365)
				days++;
		}
		gy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			gy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		// day of year, 0-based
		return new GregorianCalendar(gy, 0, days + 1, j.getHour(), j.getMinute(), j.getSecond()).getTime();
	}

	public static DateRecord formatPersian(Date date) {
		return toJalali(date);
	}

	public static String formatEnglish(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(date);
	}
}
