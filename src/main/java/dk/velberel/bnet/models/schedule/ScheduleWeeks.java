package dk.velberel.bnet.models.schedule;

import java.io.Serializable;

/**
 * One week of the rolling schedule with its days. Weeks sort by the place the user dragged them
 * to (position, not sent to the server).
 */
public class ScheduleWeeks implements Serializable, Comparable<ScheduleWeeks> {
    public transient int position;
    public int Id;
    public String Title;
    public ScheduleDays[] ScheduleDays;

    @Override
    public int compareTo(ScheduleWeeks other) {
        return Integer.compare(position, other.position);
    }
}
