package dk.velberel.bnet.feed.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A day of the feed's week strip with the events of that day.
 */
public class CalendarItem implements Serializable {
    public Date date;
    public List<String> events;
}
