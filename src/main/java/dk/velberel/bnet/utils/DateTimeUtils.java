/*
 * Two date helpers: a test for the same calendar day and formatting with a pattern in the device
 * language.
 */
package dk.velberel.bnet.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Compares era, year and day of year; each Calendar uses its own time zone, so one instant can
     * fall on two different days.
     */
    public static boolean areDatesSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The date in the given SimpleDateFormat pattern, in the device's language.
     */
    public static String getDateAsString(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
