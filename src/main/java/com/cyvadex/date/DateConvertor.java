/*
 * Turns a millisecond timestamp into Persian calendar text: day, month name and year, and in the
 * long form also the 24-hour time. Each call builds its own PersianCalendar, and getPersianMonth
 * supplies the month name.
 */
package com.cyvadex.date;

import java.util.Calendar;
import java.util.TimeZone;

public class DateConvertor {

    public static String garegorianTimestampToPersianDateText(
            long gregorianTimestamp) {

        PersianCalendar calendar = new PersianCalendar(gregorianTimestamp);
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        String persianDayText = calendar.getPersianDay() + " " + getPersianMonth(calendar.getPersianMonth()) + " " + calendar.getPersianYear();

        return persianDayText;
    }

    public static String garegorianTimestampToPersianDateLongText(
            long gregorianTimestamp) {

        PersianCalendar calendar = new PersianCalendar(gregorianTimestamp);
        // The zone is set before any field is read, so the hour and minute are Asia/Tehran local
        // time whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        // The 24-hour clock, as no AM/PM mark is added. Minutes are zero-padded.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // Example: hour 9 and minute 5 end the text with 9:05, while minute 30 gives 9:30.
        String persianDayText = calendar.getPersianDay() + " " + getPersianMonth(calendar.getPersianMonth()) + " " + calendar.getPersianYear() + " ساعت " + hour + ":" + (min < 10 ? "0" : "") + min;


        return persianDayText;
    }

    /**
     * Maps 1 through 12 to the Persian month names. Any other number, 0 included, yields an empty
     * string.
     */
    public static String getPersianMonth(int monthNum) {
        String month = "";
        switch (monthNum) {
            case 1:
                month = "فروردین";
                break;
            case 2:
                month = "اردیبهشت";
                break;
            case 3:
                month = "خرداد";
                break;
            case 4:
                month = "تیر";
                break;
            case 5:
                month = "مرداد";
                break;
            case 6:
                month = "شهریور";
                break;
            case 7:
                month = "مهر";
                break;
            case 8:
                month = "آبان";
                break;
            case 9:
                month = "آذر";
                break;
            case 10:
                month = "دی";
                break;
            case 11:
                month = "بهمن";
                break;
            case 12:
                month = "اسفند";
                break;

        }
        return month;

    }

}
