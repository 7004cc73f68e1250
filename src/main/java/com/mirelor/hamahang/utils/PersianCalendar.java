/*
 * persianDate turns the instant into a local day number, shifts it to a Julian day number, and
 * lets PersianCalendarUtils.julianToPersian pack the year, zero-based month and day into one long
 * that the three getters unpack. setPersianDate goes the other way through persianToJulian and a
 * UTC calendar, then copies only the Gregorian year, month and day.
 */
package com.mirelor.hamahang.utils;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A GregorianCalendar that also reads and sets its date in the Persian calendar (months 1-based),
 * through the Julian day numbers of PersianCalendarUtils.
 */
public class PersianCalendar extends GregorianCalendar {
    private static final long DAY_MILLIS = 86400000L;
    /**
     * The Julian day number of the Unix epoch's first day, which links day counts from millis to
     * Julian days.
     */
    private static final long JULIAN_DAY_1970 = 2440588L;

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    private long persianDate() {
        // Adding the zone offset makes the day change at local midnight; floorDiv puts an instant
        // 1 ms before the epoch on day −1, not day 0.
        long local = getTimeInMillis() + getTimeZone().getOffset(getTimeInMillis());
        return PersianCalendarUtils.julianToPersian(Math.floorDiv(local, DAY_MILLIS) + JULIAN_DAY_1970);
    }

    public int getPersianYear() {
        // The year is held in the bits above 16, the month in bits 8–15 and the day in the low 8
        // bits.
        return (int) (persianDate() >> 16);
    }

    public int getPersianMonth() {
        // The packed month is zero-based, so the + 1 gives 1–12.
        return (int) ((persianDate() >> 8) & 0xFF) + 1;
    }

    public int getPersianDay() {
        return (int) (persianDate() & 0xFF);
    }

    /** For example "1393/06/28". */
    public String getPersianShortDate() {
        // Locale.US keeps the digits ASCII, which PersianDatePicker.parts depends on when it
        // parses this text.
        return String.format(Locale.US, "%04d/%02d/%02d", getPersianYear(), getPersianMonth(), getPersianDay());
    }

    /** Keeps the time of day. */
    public void setPersianDate(int year, int month, int day) {
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Julian day minus the epoch day, times one day in ms, gives UTC midnight of that day, so
        // the UTC fields are the Gregorian date.
        utc.setTimeInMillis((PersianCalendarUtils.persianToJulian(year, month - 1, day) - JULIAN_DAY_1970) * DAY_MILLIS);
        set(utc.get(YEAR), utc.get(MONTH), utc.get(DAY_OF_MONTH));
    }
}
