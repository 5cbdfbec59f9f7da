/*
 * Compares two dates by day of year only, in the default time zone, ignoring the year; for
 * example, January 1 against the previous December 31 returns -1.
 */
package com.telvevan.trading.wire;

import java.util.Calendar;
import java.util.Date;

public class DayComparator {
    public static int compareDays(Date first, Date second) {
        Calendar calFirst = Calendar.getInstance();
        calFirst.setTime(first);
        Calendar calSecond = Calendar.getInstance();
        calSecond.setTime(second);
        int dayA = calFirst.get(Calendar.DAY_OF_YEAR);
        int dayB = calSecond.get(Calendar.DAY_OF_YEAR);
        return dayA > dayB ? 1 : dayA < dayB ? -1 : 0;
    }
}
