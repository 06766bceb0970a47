package com.cyvadex.date;

import java.util.GregorianCalendar;

/**
 * Gregorian calendar that also reads its date in the Persian (solar hijri) calendar; the Persian
 * fields follow the calendar's current time zone.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar(long millis) {
        setTimeInMillis(millis);
    }

    /**
     * getPersianDate packs the year from bit 16 up, the zero-based month in bits 8 to 15, and the
     * day in bits 0 to 7.
     */
    public int getPersianYear() {
        return (int) (getPersianDate() >> 16);
    }

    // 1-based
    public int getPersianMonth() {
        return (int) ((getPersianDate() >> 8) & 0xFF) + 1;
    }

    public int getPersianDay() {
        return (int) (getPersianDate() & 0xFF);
    }

    private long getPersianDate() {
        // Julian day number of the Gregorian date as it reads in this calendar's time zone
        int year = get(YEAR);
        int month = get(MONTH) + 1;
        int day = get(DAY_OF_MONTH);
        // January and February count as months 11 and 12 of the year before, so a leap day falls
        // at the end of the shifted year. Month 1 gives a=1 and m=10; month 3 gives a=0 and m=0.
        int a = (14 - month) / 12;
        long y = year + 4800 - a;
        int m = month + 12 * a - 3;
        long julian = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        return PersianCalendarUtils.julianToPersian(julian);
    }
}
