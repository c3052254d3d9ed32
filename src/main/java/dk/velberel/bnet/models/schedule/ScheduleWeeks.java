package dk.velberel.bnet.models.schedule;

import java.io.Serializable;

/**
 * One week of the rolling schedule with its days.
 */
public class ScheduleWeeks implements Serializable {
    public int Id;
    public String Title;
    public ScheduleDays[] ScheduleDays;
}
