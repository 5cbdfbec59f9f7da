/*
 * Checks conversion between the Jalali and Gregorian calendars in DateCodec, and the packed wire
 * forms JalaliDate writes: two bytes for a date and four for a date with time. How a JalaliDate
 * prints and how its fields are read depend on AppState's language, so each test sets it first. In
 * Persian the date prints as Jalali and in English the same bytes print as Gregorian. In Arabic
 * the fields given are Gregorian, yet they are still encoded on the wire as Jalali.
 */
package com.telvevan.trading.util.date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.core.Language;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateCodecTest {

    @Test
    public void jalaliAndGregorianConvertBothWays() {
        // The Gregorian date converts to the first day of a Jalali year, and the time of day is
        // kept.
        DateRecord nowruz = DateCodec.toJalali(new GregorianCalendar(2024, Calendar.MARCH, 20, 9, 30, 0).getTime());
        assertEquals("1403/01/01 09:30", nowruz.toText());
        // the last day of the leap year 1403
        assertEquals(new GregorianCalendar(2025, Calendar.MARCH, 20).getTime(), DateCodec.toGregorian(new DateRecord(1403, 12, 30)));
        assertEquals("1403/07/01 00:00", DateCodec.toJalali(new GregorianCalendar(2024, Calendar.SEPTEMBER, 22).getTime()).toText());
    }

    @Test
    public void packedWireDatesDecodeWhatJalaliDateWrites() {
        AppState.setLanguage(Language.LANGUAGE_FA);
        JalaliDate date = JalaliDate.of(1402, 12, 25, 12, 30, 45);
        // The exact two bytes pin the packed format, so a change in encoding is caught even if
        // decoding changes with it.
        assertArrayEquals(new byte[] {(byte) 205, (byte) 153}, date.toBytes2());
        // decodeDate of the two-byte form carries no time, so it shows as 00:00.
        assertEquals("1402/12/25 00:00", DateCodec.decodeDate(date.toBytes2()).toText());
        DateRecord full = DateCodec.decodeDateTime(date.toBytes4());
        assertEquals("1402/12/25 12:30", full.toText());
        // Seconds survive the four-byte form even though toText shows only hours and minutes.
        assertEquals(45, full.getSecond());
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), DateCodec.toDate(date.toBytes2()));
        assertEquals("1402/12/25 - 12:30", JalaliDate.fromBytes(date.toBytes4()).toString());
        byte[] wire = date.toBytes4();
        // The language is switched after encoding. The same bytes then print as Gregorian, with
        // month and day not padded to two digits.
        AppState.setLanguage(Language.LANGUAGE_EN);
        assertEquals("2024/3/15 - 12:30", JalaliDate.fromBytes(wire).toString());
    }

    @Test
    public void arabicDatesAreGregorianAndGoOnTheWireAsJalali() {
        AppState.setLanguage(Language.LANGUAGE_AR);
        JalaliDate date = JalaliDate.of(2024, 3, 15, 12, 30, 45);
        // Under Arabic the fields are taken as Gregorian, so toDate returns the very day given.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), DateCodec.toDate(date.toBytes2()));
        assertEquals("2024/3/15 - 12:30", JalaliDate.fromBytes(date.toBytes4()).toString());
    }
}
