package dk.velberel.bnet.models.schedule;

import dk.velberel.bnet.area.attendance.old.models.PickupOpeningDays;
import dk.velberel.bnet.models.PickupAfternoonActivities;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.models.PickupPerson;

/**
 * A child's attendance schedule: the rolling weeks, the institution's opening days (Monday first),
 * the pickup choices and the days the child is away or the institution is closed.
 */
public class Schedule {
    public ScheduleRecurringAttendance RecurringAttendance;
    public PickupOpeningDays[] OpeningDays;
    public PickupPerson[] PickupPersonList;
    public PickupBus[] BusList;
    public PickupAfternoonActivities[] AfternoonActivities;
    public boolean AllowChangingAfternoonActivities;
    public ScheduleDayClosed[] DaysClosed;
    public ScheduleAbsence[] Absences;
}
