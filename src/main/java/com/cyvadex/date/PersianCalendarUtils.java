/*
 * Converts between Persian dates and Julian day numbers with arithmetic over a 2820-year cycle of
 * 1029983 days. julianToPersian finds the year from the day's offset within its cycle, then calls
 * persianToJulian to locate the start of that year and month. floorMod keeps cycle offsets
 * non-negative before the anchor year.
 */
package com.cyvadex.date;

public class PersianCalendarUtils {

    // month is zero-based
    public static long persianToJulian(long year, int month, int day) {
        double epbase = year - 474L;
        long epyear = 474L + PersianCalendarUtils.floorMod(epbase, 2820.0);

        // Example: persianToJulian(475, 0, 1) = 173010 + 115 + 1948320 + 0 + 0 + 1 = 2121446, the
        // epoch julianToPersian subtracts. Months 0 to 5 have 31 days, hence 30 * month + 6 after
        // them.
        long julian = 365L * (epyear - 1L) + (long) Math.floor((682L * epyear - 110L) / 2816.0) + 1948320L
                + 1029983L * (long) Math.floor(epbase / 2820.0) + (month < 7 ? 31 * month : 30 * month + 6) + day;

        return julian;
    }

    // packs the year above bit 16, the zero-based month at bit 8 and the day in the low bits
    public static long julianToPersian(long julian) {
        long year, cyear, ycycle, yday;
        int month;
        double depoch, dayNum, monthLength;

        depoch = julian - PersianCalendarUtils.persianToJulian(475L, 0, 1);
        cyear = PersianCalendarUtils.floorMod(depoch, 1029983.0);
        // The cycle's last day, offset 1029982, is given cycle year 2820 directly rather than
        // through the formula.
        if (cyear != 1029982L) {
            ycycle = (long) Math.floor((2816.0 * cyear + 1031337.0) / 1028522.0);
        }
        else {
            ycycle = 2820L;
        }
        year = 474L + 2820L * (long) Math.floor(depoch / 1029983.0) + ycycle;
        yday = 1L + julian - PersianCalendarUtils.persianToJulian(year, 0, 1);
        // Past day 186 the six 31-day months are over, and subtracting 6 lets the rest divide by
        // 30. Example: yday 187 gives dayNum 181, and ceil(181 / 30) - 1 = 6.
        if (yday > 186L) {
            dayNum = yday - 6L;
            monthLength = 30.0;
        } else {
            dayNum = yday;
            monthLength = 31.0;
        }
        month = (int) (Math.ceil(dayNum / monthLength) - 1.0);

        long persiandate = year << 16 | month << 8 | (int) (julian - (PersianCalendarUtils.persianToJulian(year, month, 1) - 1L));
        return persiandate;
    }

    /**
     * A floored modulo, so the result has the divisor's sign: floorMod(-1, 2820) gives 2819, not -1.
     */
    public static long floorMod(double numerator, double denominator) {

        double result = denominator * Math.floor(numerator / denominator);
        return (long) (numerator - result);
    }

    public static boolean isPersianLeapYear(int year) {
        long epbase, epyear;

        epbase = year - 474;
        epyear = 474 + PersianCalendarUtils.floorMod(epbase, 2820);
        // A year is leap when this remainder falls below 682.
        return PersianCalendarUtils.floorMod((epyear + 38) * 682, 2816) < 682;
    }

}
