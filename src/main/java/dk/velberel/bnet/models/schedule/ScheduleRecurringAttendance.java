package dk.velberel.bnet.models.schedule;

import java.io.Serializable;
import java.util.Date;

/**
 * The rolling weeks of a schedule. The weeks repeat in order, counted from FromDate.
 */
public class ScheduleRecurringAttendance implements Serializable {
    public Date FromDate;
    public ScheduleWeeks[] Weeks;
}
