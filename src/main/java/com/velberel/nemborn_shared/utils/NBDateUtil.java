/*
 * Date helpers for parsing JSON timestamps, shifting dates by days, weeks or months, comparing and
 * bounding dates, and formatting them with fixed patterns. Most methods copy the Date into a fresh
 * Calendar in the default time zone, change or read fields there and return a new Date, so the
 * input Date is left as it was. setMidnight is the exception: it changes the Calendar it is given.
 * Locale-dependent results use the NBVariables current locale, an explicit locale or the device
 * default, depending on the method.
 */
package com.velberel.nemborn_shared.utils;

import android.text.format.DateUtils;

import com.velberel.nemborn_shared.initsdk.NBVariables;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NBDateUtil {

    public static final String dateFormat_JSON = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Shared parser for JSON timestamps without zone or fraction, built with the default locale
     * and time zone.
     */
    public static final SimpleDateFormat JSONDateFormat = new SimpleDateFormat(dateFormat_JSON);

    public static final String dateFormat_date = "yyyy-MM-dd";

    public static final String dateFormat_YYYY_MM_dd = "yyyy-MM-dd";

    public static final String dateFormat_HHmm = "HH:mm";

    public static final String dateFormat_month_day_hour_minuts = "d MMM HH:mm";

    public static final String dateFormat_datetime = "yyyy-MM-dd HH:mm";

    public static final String dateFormat_EEEEdMMMMyyyy = "EEEE, d MMMM yyyy";

    /**
     * The messenger patterns add context step by step: time only, weekday and time, day and month,
     * then the full year.
     */
    public static final String dateFormat_messenger_not_within_this_year = "d MMM yyyy. HH:mm";

    public static final String dateFormat_messenger_within_7_days = "EEEE HH:mm";

    public static final String dateFormat_messenger_within_this_year = "EEE d MMM HH:mm";

    public static final String dateFormat_messenger_today = "HH:mm";

    /**
     * Holds the hours and minutes part of a span, as filled by difference.
     */
    public static class TimeDifference {
        public int hours;
        public int minutes;

        public TimeDifference(int hours, int minutes) {
            this.hours = hours;
            this.minutes = minutes;
        }
    }

    /**
     * Returns null rather than throwing when the text doesn't match the pattern.
     */
    public static Date ParseJSONDate(String dateFormated) {
        try {
            return JSONDateFormat.parse(dateFormated);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * add() carries into the next year, so adding 3 days to the last day of a year lands in
     * January.
     */
    public static Date addDays(int addingDays, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_YEAR, addingDays);
        return c.getTime();
    }

    public static Date addWeeks(int addingWeeks, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.WEEK_OF_YEAR, addingWeeks);
        return c.getTime();
    }

    /**
     * Returns 1 only when date1 is strictly later; equal and earlier times both give 0.
     */
    public static int compareTimes(Date date1, Date date2) {
        return date1.after(date2) ? 1 : 0;
    }

    /**
     * A null date gives "" rather than throwing.
     */
    public static String datePickerDateString(Date date, String formatStr) {
        if (date != null) {

            SimpleDateFormat sdfDate = new SimpleDateFormat(formatStr);
            return sdfDate.format(date);
        }

        return "";
    }

    public static String datePickerDateString(Date date, String formatStr, boolean forceENlocale) {
        if (date != null) {
            SimpleDateFormat sdfDate = new SimpleDateFormat(formatStr);
            // Replaces the default-locale formatter so month and day names come out in English.
            if (forceENlocale) sdfDate = new SimpleDateFormat(formatStr, Locale.ENGLISH);
            return sdfDate.format(date);
        }

        return "";
    }

    public static String getHoursBetweenDates(Date date1, Date date2) {
        // Converts milliseconds to whole seconds, then divides by 3600 as integers before floor,
        // so 5400 s gives "1" and -5400 s gives "-1".
        long diff = (date1.getTime() - date2.getTime()) / 1000;
        double hours = Math.floor(diff / 3600);
        return String.valueOf((int) hours);
    }

    public static String dayString(Date date) {
        Locale atr = NBVariables.Companion.getCurrentLocale();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat_YYYY_MM_dd, atr);
        return sdf.format(date);
    }

    /**
     * Counts truncated whole days from date to now, so 47 hours ago gives 1, and future dates give
     * 0 or negative values.
     */
    public static long daysAgo(Date date) {
        Date now = new Date();

        long diff = now.getTime() - date.getTime();

        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    public static boolean isYesterday(Date date) {
        // A date counts as yesterday when the same moment 24 hours later falls on today's date.
        long dayAfter = date.getTime() + 86400000L;
        return DateUtils.isToday(dayAfter);
    }

    /**
     * Measures the span from date1 to date2 with whole days dropped: 26 h 30 min gives hours 2,
     * minutes 30. Negative spans give negative fields because % keeps the sign.
     */
    public static TimeDifference difference(Date date1, Date date2) {

        long different = date2.getTime() - date1.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        different = different % daysInMilli;

        Long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        Long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        TimeDifference time = new TimeDifference(elapsedHours.intValue(), elapsedMinutes.intValue());
        return time;

    }

    /**
     * The check is inclusive. Inside the range both compares are -1 and the product is positive.
     * On either bound one compare is 0, so the product is 0 and the date still passes. Outside the
     * range, with min before max, one compare is 1 and the other -1, giving -1.
     */
    public static boolean isDateInInterval(Date date, Date min, Date max) {
        Boolean isDateInterval = false;
        int startCompare = min.compareTo(date);
        int endCompare = date.compareTo(max);

        int result = Integer.signum(startCompare * endCompare);

        if (result >= 0) isDateInterval = true;

        return isDateInterval;
    }

    /**
     * Keeps the time of day; only the day field becomes 1.
     */
    public static Date firstDateInMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * Month is zero-based as in Calendar.set, so month 0 is January. The time fields are cleared
     * first, so the result is midnight of that day.
     */
    public static Calendar getSetCalendar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        setMidnight(cal);
        cal.set(year, month, day);
        return cal;
    }

    public static void setMidnight(Calendar calendar) {
        if (calendar != null) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * Compares year and day of year in the default time zone, so the time of day is ignored.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(date1);
        cal2.setTime(date2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(date1);
        cal2.setTime(date2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static Date lastDateInMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // getActualMaximum follows month length and leap years, e.g. 29 for February in a leap
        // year; the time of day is kept.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * add() clamps the day when the target month is shorter, so January 31 plus one month gives
     * the last day of February.
     */
    public static Date rollMonth(Date date, int rollInMonths) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, rollInMonths);
        return c.getTime();
    }

    /**
     * Lists every day from start to stop inclusive, each at start's time of day; the list is empty
     * when start is after stop.
     */
    private static List<Date> getDates(Date start, Date stop) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);

        Calendar stopCal = Calendar.getInstance();
        stopCal.setTime(stop);
        List<Date> dateArrayList = new ArrayList<Date>();

        while (!startCal.after(stopCal)) {
            dateArrayList.add(startCal.getTime());
            startCal.add(Calendar.DATE, 1);
        }

        return dateArrayList;
    }

    public static Date getMondayInWeek(Date date) {
        Calendar opened_at_c = Calendar.getInstance(NBVariables.Companion.getCurrentLocale());
        opened_at_c.setTime(date);
        // 2 is Calendar.MONDAY. Which Monday is picked depends on the current locale's first day
        // of the week, so a Sunday can map forward or back.
        opened_at_c.set(Calendar.DAY_OF_WEEK, 2);
        return opened_at_c.getTime();
    }

    /**
     * Week numbering follows the default locale's first-day-of-week and minimal-days rules.
     */
    public static String weekNumber(Date selectedDate) {
        int weekNumber;

        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        weekNumber = cal.get(Calendar.WEEK_OF_YEAR);

        return "" + weekNumber;
    }

    public static String getFormattedDateStringFromCalendar(String format, Locale locale, Calendar c) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);

        return sdf.format(c.getTime());
    }

    /**
     * style is a DateFormat constant such as DateFormat.SHORT or DateFormat.LONG.
     */
    public static String getDeviceLocaleFormattedDateString(int style, Locale locale, Calendar c) {

        DateFormat df = DateFormat.getDateInstance(style, locale);

        return df.format(c.getTime());
    }

    public static String getFormattedDateStringFromDate(String format, Locale locale, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);

        return sdf.format(date);
    }


}
