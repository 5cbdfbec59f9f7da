package com.telvevan.trading.util;

import android.util.Patterns;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Digit grouping of numbers shown in the views, e.g. "1234567" ↔ "1,234,567".
 */
public class NumberFormatter {

	/**
	 * Groups the digits; text that is not a number comes back unchanged.
	 */
	public static String format(String number) {
		try {
			return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(unformat(number).trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * Zero-padded to width digits, e.g. 7 and 2 give "07".
	 */
	public static String format(int value, int width) {
		return String.format(Locale.US, "%0" + width + "d", value);
	}

	public static String formatNumber(String number) {
		return format(number);
	}

	public static String unformat(String number) {
		return number.replace(",", "");
	}

	public static String removeFormatting(String number) {
		return unformat(number);
	}

	/**
	 * Arabic yeh and kaf become their Persian forms, so names compare alike.
	 */
	public static String normalize(String text) {
		return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
