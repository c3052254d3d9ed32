package dk.velberel.bnet.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A parent's message to the institution for one child and one day.
 */
public class DailyMessage implements ListItem, Serializable {
    public int UserId;
    public Date Date;
    public String Message;

    /**
     * Orders by day, earliest first.
     */
    @Override
    public int compareTo(Object o) {
        return Date.compareTo(((ListItem) o).getFrom());
    }

    /**
     * A daily message has no id of its own; it is keyed by child and day, so the child's id is
     * returned.
     */
    @Override
    public int getId() {
        return UserId;
    }

    @Override
    public type getType() {
        return type.DAILYMESSAGE;
    }

    @Override
    public java.util.Date getFrom() {
        return Date;
    }

    @Override
    public java.util.Date getUntil() {
        return Date;
    }
}
