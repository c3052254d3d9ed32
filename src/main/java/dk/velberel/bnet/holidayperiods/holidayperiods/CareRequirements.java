package dk.velberel.bnet.holidayperiods.holidayperiods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The parent's answer for one day of a holiday period: whether the child needs care (Require,
 * from From to To), is on vacation, has no answer yet, or the institution is closed. DefaultFrom
 * and DefaultTo are the times the day starts with.
 */
public class CareRequirements implements ICareRequirementsItem, Serializable {

    /**
     * Gson matches constant names exactly.
     */
    public enum PeriodType {
        NoReply,
        Require,
        Vacation,
        Closed
    }

    @SerializedName("Date")
    public Date date;
    @SerializedName("HolidayType")
    public PeriodType holidayType;
    public Date From;
    public Date To;
    public Date DefaultFrom;
    public Date DefaultTo;

    /**
     * The day as a Calendar.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * True when both are for the same day.
     */
    public boolean isEqual(CareRequirements other) {
        if (other == null || date == null || other.date == null) {
            return false;
        }
        Calendar mine = getCalendar();
        Calendar theirs = other.getCalendar();
        return mine.get(Calendar.YEAR) == theirs.get(Calendar.YEAR)
                && mine.get(Calendar.DAY_OF_YEAR) == theirs.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public type getType() {
        return type.DAY;
    }
}
