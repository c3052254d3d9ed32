package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A day-off absence of one child, as read from the absence list (type DayOff).
 */
public class Vacation implements ListItem, Serializable {
    public int Id;
    public int UserId;
    public Date FirstAbsentDay;
    public Date LastAbsentDay;
    public String Comment;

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
        return type.VACATION;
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
