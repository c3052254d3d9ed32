/*
 * Static date helpers built on java.util.Calendar and SimpleDateFormat. They shift dates by days,
 * weeks or months, snap dates to month boundaries or a weekday, compare calendar fields, format
 * and parse strings, and split time spans into hours and minutes. Most methods copy the input into
 * a fresh Calendar from Calendar.getInstance(), so they work in the device's default time zone and
 * return a new Date without changing the argument. getMondayInWeek and dayString use Config.locale
 * instead of the default locale, which changes week boundaries and digit rendering. The attendance
 * TimeStamp type carries an hour and minute into and out of Date values here.
 */
package dk.velberel.bnet.utils.NBToolbox;

import android.text.format.DateUtils;

import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.area.attendance.old.models.TimeStamp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    /**
     * Pattern strings for SimpleDateFormat; this one and dateFormat_date hold the same pattern.
     */
    public static final String dateFormat_YYYY_MM_dd = "yyyy-MM-dd";
    public static final String dateFormat_EEEEdMMMMyyyy = "EEEE, d MMMM yyyy";
    public static final String dateFormat_date = "yyyy-MM-dd";
    public static final String dateFormat_HHmm = "HH:mm";
    public static final String dateFormat_datetime = "yyyy-MM-dd HH:mm";
    public static final String dateFormat_month_day_hour_minuts = "d MMM HH:mm";
    /**
     * The four messenger patterns add detail step by step: time only, then full weekday and time,
     * then short weekday with day and month, then day, month and year.
     */
    public static final String dateFormat_messenger_today = "HH:mm";
    public static final String dateFormat_messenger_within_7_days = "EEEE HH:mm";
    public static final String dateFormat_messenger_within_this_year = "EEE d MMM HH:mm";
    public static final String dateFormat_messenger_not_within_this_year = "d MMM yyyy. HH:mm";
    /**
     * Local date and time with seconds but no zone or fraction, for example 2-digit fields as in
     * yyyy-MM-ddTHH:mm:ss with a literal T.
     */
    public final static String dateFormat_JSON = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * One shared formatter for ParseJSONDate, built with the default locale and time zone when the
     * class loads.
     */
    public final static SimpleDateFormat JSONDateFormat = new SimpleDateFormat(dateFormat_JSON);

    /**
     * Keeps the year, month and day of date but takes hour and minute from time and zeroes the
     * seconds; the milliseconds of date are left as they were.
     */
    public static Date addTimestamp(Date date, TimeStamp time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.MINUTE, time.getMinute());
        calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTime();
    }

    /**
     * Year is checked first because DAY_OF_YEAR repeats every year: day 32 exists in every year,
     * so two dates a year apart would otherwise match. Both sides use the default time zone.
     */
    public static boolean isSameDay(Date first, Date second) {
        Calendar firstCalendar = Calendar.getInstance();
        Calendar secondCalendar = Calendar.getInstance();

        firstCalendar.setTime(first);
        secondCalendar.setTime(second);

        boolean isSameDay = false;
        int sameYear = firstCalendar.get(Calendar.YEAR);
        int checkYear = secondCalendar.get(Calendar.YEAR);
        if (sameYear == checkYear) {
            int sameDay = firstCalendar.get(Calendar.DAY_OF_YEAR);
            int checkDay = secondCalendar.get(Calendar.DAY_OF_YEAR);
            isSameDay = (sameDay == checkDay);
        }
        return isSameDay;
    }

    public static boolean isSameYear(Date first, Date second) {
        Calendar firstCalendar = Calendar.getInstance();
        Calendar secondCalendar = Calendar.getInstance();
        firstCalendar.setTime(first);
        secondCalendar.setTime(second);

        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR);
    }

    /**
     * Returns null when the text does not match the pattern, so callers must check.
     * DateFormat.parse reads from the start and ignores any text after a matching prefix.
     */
    public static Date ParseJSONDate(String date) {
        try {
            return JSONDateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isDateInInterval(Date dateToCheck, Date start, Date end) {
        // Date.compareTo yields -1, 0 or 1, so the product is 1 when dateToCheck lies strictly
        // between the bounds, 0 when it equals either bound, and -1 outside. Because only the sign
        // of the product counts, swapped bounds give the same answer.
        return Boolean.valueOf(start.compareTo(dateToCheck) * dateToCheck.compareTo(end) >= 0);
    }

    /**
     * A null date gives an empty string; the pattern uses the default locale.
     */
    public static String datePickerDateString(Date date, String str) {
        if (date != null) {
            return new SimpleDateFormat(str).format(date);
        }
        return "";
    }

    /**
     * With enUS set, day and month names come out in English whatever the device locale; otherwise
     * the default locale applies. A null date gives an empty string.
     */
    public static String datePickerDateString(Date date, String str, boolean enUS) {
        String result = "";
        if (date != null) {
            SimpleDateFormat pattern = new SimpleDateFormat(str);
            if (enUS) {
                result = new SimpleDateFormat(str, Locale.ENGLISH).format(date);
            } else {
                result = pattern.format(date);
            }

        }
        return result;
    }

    /**
     * Truncates to whole days: 47 hours ago gives 1. A future date gives zero or a negative count.
     */
    public static long daysAgo(Date date) {
        Date now = new Date();
        long difference = now.getTime() - date.getTime();
        return TimeUnit.MILLISECONDS.toDays(difference);
    }

    /**
     * Only the day of month changes to 1; the time of day is kept.
     */
    public static Date firstDateInMonth(Date date) {

        Calendar cal_firstOfThisMonth = Calendar.getInstance();
        cal_firstOfThisMonth.setTime(date);
        cal_firstOfThisMonth.set(Calendar.DAY_OF_MONTH, 1);

        return cal_firstOfThisMonth.getTime();

    }

    /**
     * Moves within the week as Config.locale defines it, so with a Sunday-first locale a Sunday
     * maps forward to the next day. The time of day is kept.
     */
    public static Date getMondayInWeek(Date date) {

    Calendar cal = Calendar.getInstance(Config.locale);
    cal.setTime(date);
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    return cal.getTime();
}

    public static String getHoursBetweenDates(Date date1, Date date2) {
        // Integer division truncates toward zero: dates 90 minutes apart give "1", and date1
        // earlier than date2 gives a negative number.
        int diffInHours = (int) ((date1.getTime() - date2.getTime()) / 1000 / 3600);
        return String.valueOf(diffInHours);

    }

    /**
     * month is Calendar's zero-based month, so 0 means January. The time is zeroed first because
     * set(year, month, day) leaves the time fields as they are.
     */
    public static Calendar getSetCalendar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        setMidnight(cal);
        cal.set(year, month, day);
        return cal;
    }


    /**
     * A null calendar is ignored.
     */
    public static void setMidnight(Calendar cal) {
        if (cal == null) return;
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Always yyyy-MM-dd, rendered with Config.locale.
     */
    public static String dayString(Date date) {
    SimpleDateFormat df = new SimpleDateFormat(dateFormat_date, Config.locale);
    return df.format(date);
}

    /**
     * Week number as text, by the default locale's rules for the first day of the week and the
     * minimal days in the first week.
     */
    public static String weekNumber(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return "" + cal.get(Calendar.WEEK_OF_YEAR);
}

    /**
     * Not a three-way comparison: it returns 1 only when first is strictly later, and 0 for equal
     * or earlier.
     */
    public static int compareTimes(Date first, Date second) {
        return first.after(second) ? 1 : 0;
    }

    /**
     * getActualMaximum gives 28 to 31 for the date's month and year, so a leap-year February
     * yields 29. The time of day is kept.
     */
    public static Date lastDateInMonth(Date date) {
        Calendar cal_lastDayInMonth = Calendar.getInstance();
        cal_lastDayInMonth.setTime(date);
        cal_lastDayInMonth.set(Calendar.DAY_OF_MONTH, cal_lastDayInMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        return cal_lastDayInMonth.getTime();
    }

    /**
     * Calendar.add clamps the day: day 31 plus one month in a 30-day month becomes day 30. A
     * negative offset goes back.
     */
    public static Date rollMonth(Date date, int monthsOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.MONTH, monthsOffset);

        return cal.getTime();
    }

    /**
     * The count comes before the date here and in addDays; Calendar.add carries across year ends.
     */
    public static Date addWeeks(int weeksAdded, Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.WEEK_OF_YEAR, weeksAdded);

        return cal.getTime();
    }

    public static Date addDays(int daysAdded, Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, daysAdded);

        return cal.getTime();
    }

    /**
     * Lists each day from dateFrom through dateTo, each keeping dateFrom's time of day. The list
     * is empty when dateFrom is after dateTo, and the last day is left out when dateTo's time is
     * earlier than dateFrom's.
     */
    private static List<Date> getDates(Date dateFrom, Date dateTo) {

        List<Date> datesInRange = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFrom);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(dateTo);

        while (!calendar.after(endCalendar)) {
            Date result = calendar.getTime();
            datesInRange.add(result);
            calendar.add(Calendar.DATE, 1);
        }
        return datesInRange;
    }

    public static boolean isYesterday(Date date) {

        // Shifts the instant forward by a fixed 24 hours in milliseconds and asks
        // DateUtils.isToday whether the result falls today.
        int day = 86400000;
        Date date1 = new Date(date.getTime() + day);

        return DateUtils.isToday(date1.getTime());
    }

    /**
     * Formats with an explicit locale rather than the default.
     */
    public static String getFormattedDateStringFromCalendar(String format, Locale loc, Calendar cal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, loc);
        return dateFormat.format(cal.getTime());
    }

    public static String getFormattedDateStringFromDate(String format, Locale loc, Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, loc);
        return dateFormat.format(date);
    }

    /**
     * dataFormat is a DateFormat style constant such as DateFormat.SHORT or DateFormat.LONG.
     */
    public static String getDeviceLocaleFormattedDateString(int dataFormat,Locale loc, Calendar cal) {
        DateFormat df = DateFormat.getDateInstance(dataFormat, loc);

        return df.format(cal.getTime());
    }

    /**
     * Hours and minutes pair filled by difference.
     */
    public static class TimeDifference {

        public int hours;
        public int minutes;

        public TimeDifference(int hour, int min) {
            hours = hour;
            minutes = min;
        }
    }

    /**
     * Measures date2 minus date1, drops whole days and keeps only the remainder: a span of 26
     * hours 30 minutes gives hours 2, minutes 30. A negative span gives negative fields.
     */
    public static TimeDifference difference(Date date1, Date date2) {
        long timeDiff = date2.getTime() - date1.getTime();
        long differenceDates = timeDiff / (24 * 60 * 60 * 1000);
        long remainderOfDay = timeDiff % (24 * 60 * 60 * 1000);
        long diffHours = remainderOfDay / (60 * 60 * 1000);
        long remainderOfHour = remainderOfDay % (60 * 60 * 1000);
        long diffMinutes = remainderOfHour / (60 * 1000);
        long diffSeconds = remainderOfHour % (60 * 1000) / 1000;
        return new TimeDifference((int) diffHours, (int) diffMinutes);
    }

    /**
     * Inverse of addTimestamp: takes hour of day and minute in the default time zone and drops the
     * seconds.
     */
    public static TimeStamp getTimeStamp(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int currentDayHours = calendar.get(Calendar.HOUR_OF_DAY);
    int currentDayMinutes = calendar.get(Calendar.MINUTE);

    TimeStamp timeStamp = new TimeStamp();
    timeStamp.setHour(currentDayHours);
    timeStamp.setMinute(currentDayMinutes);


    return timeStamp;
}

}
