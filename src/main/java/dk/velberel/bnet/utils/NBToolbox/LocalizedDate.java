/*
 * Turns dates into text with the platform's locale-aware DateFormat styles, chosen separately for
 * the date part and the time part. Each shorthand method fixes one pair of styles and delegates to
 * the three-argument localizedDate. That method picks a date-time, date-only or time-only
 * formatter depending on which part is NONE. Output follows the device's default locale; a null
 * date, two NONE parts or a formatting failure all return an empty string.
 */
package dk.velberel.bnet.utils.NBToolbox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalizedDate {


    /**
     * Style per part; NONE leaves that part out of the text.
     */
    public enum DateTimeFormat {

        NONE, SHORT, MEDIUM, LONG, FULL;


        /**
         * Maps each style to the matching DateFormat constant.
         */
        public int getFormatInt() {

            switch (this) {

                case SHORT:
                    return DateFormat.SHORT;

                case MEDIUM:
                    return DateFormat.MEDIUM;

                case LONG:
                    return DateFormat.LONG;

                case FULL:
                    return DateFormat.FULL;

                default:
                    // NONE maps to a value outside the DateFormat styles
                    return 4;

            }

        }

    }


    /**
     * Uses a fixed pattern with the default locale; unlike the overload below, there is no null
     * check.
     */
    public static String localizedDate(Date date, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(date);

    }

    /**
     * When both styles are NONE, no branch runs and the result stays empty.
     */
    public static String localizedDate(Date date, LocalizedDate.DateTimeFormat dateFormat, LocalizedDate.DateTimeFormat timeFormat) {


        String result = "";

        if (date != null) {

            try {

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // Round-trip through Calendar gives a Date for the same instant.
                Date parsedDate = cal.getTime();

                Locale loc = Locale.getDefault();

                int formatDate = dateFormat.getFormatInt();
                int formatTime = timeFormat.getFormatInt();

                if (dateFormat != DateTimeFormat.NONE && timeFormat != DateTimeFormat.NONE) {

                    // No locale argument here, so the default format locale is used, while the
                    // single-part branches pass Locale.getDefault() explicitly.
                    DateFormat df = SimpleDateFormat.getDateTimeInstance(formatDate, formatTime);
                    result = df.format(parsedDate);

                } else if (dateFormat != DateTimeFormat.NONE) {

                    DateFormat df = DateFormat.getDateInstance(formatDate, loc);
                    result = df.format(parsedDate);

                } else if (timeFormat != DateTimeFormat.NONE) {

                    DateFormat df = DateFormat.getTimeInstance(formatTime, loc);
                    result = df.format(parsedDate);
                }

            } catch (Exception e) {
                // Any exception while formatting becomes an empty string, so callers never need a
                // try block.
                result = "";
            }

        }

        return result;
    }


    /**
     * Each shorthand fixes one style pair: mediumDateShortTime, for example, gives a medium date
     * followed by a short time.
     */
    public static String longDate(Date date) {
        return localizedDate(date, DateTimeFormat.LONG, DateTimeFormat.NONE);
    }

    public static String mediumDate(Date date) {
        return localizedDate(date, DateTimeFormat.MEDIUM, DateTimeFormat.NONE);
    }

    public static String mediumTime(Date date) {
        return localizedDate(date, DateTimeFormat.NONE, DateTimeFormat.MEDIUM);
    }

    public static String mediumDateTime(Date date) {
        return localizedDate(date, DateTimeFormat.MEDIUM, DateTimeFormat.MEDIUM);
    }

    public static String mediumDateShortTime(Date date) {
        return localizedDate(date, DateTimeFormat.MEDIUM, DateTimeFormat.SHORT);
    }

    public static String shortDate(Date date) {
        return localizedDate(date, DateTimeFormat.SHORT, DateTimeFormat.NONE);
    }

    public static String shortTime(Date date) {
        return localizedDate(date, DateTimeFormat.NONE, DateTimeFormat.SHORT);
    }

    public static String shortDateTime(Date date) {
        return localizedDate(date, DateTimeFormat.SHORT, DateTimeFormat.SHORT);
    }


}
