package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * An illness absence of one child, as read from the absence list (type Illness).
 */
public class Illness implements ListItem, Serializable {
    public int Id;
    public int UserId;
    public Date FirstAbsentDay;
    public Date LastAbsentDay;
    public String Comment;
    public String Cause;

    /**
     * Extends the illness by one day.
     */
    public void addDay() {
        LastAbsentDay = shift(LastAbsentDay, 1);
    }

    /**
     * Extends the illness by one week.
     */
    public void addWeek() {
        LastAbsentDay = shift(LastAbsentDay, 7);
    }

    /**
     * Today becomes the last absent day.
     */
    public void stopIllnessToday() {
        LastAbsentDay = shift(new Date(), 0);
    }

    /**
     * Tomorrow becomes the last absent day.
     */
    public void stopIllnessTomorrow() {
        LastAbsentDay = shift(new Date(), 1);
    }

    /**
     * The day that lies the given number of days after date (today when date is null), at midnight.
     */
    private static Date shift(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date != null ? date : new Date());
        cal.add(Calendar.DAY_OF_YEAR, days);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Orders by first absent day, earliest first.
     */
    @Override
    public int compareTo(Object o) {
        return FirstAbsentDay.compareTo(((ListItem) o).getFrom());
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public type getType() {
        return type.ILLNESS;
    }

    @Override
    public Date getFrom() {
        return FirstAbsentDay;
    }

    @Override
    public Date getUntil() {
        return LastAbsentDay;
    }
}
