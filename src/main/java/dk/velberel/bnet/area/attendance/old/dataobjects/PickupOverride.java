package dk.velberel.bnet.area.attendance.old.dataobjects;

import dk.velberel.bnet.models.schedule.ScheduleDays;

import java.util.Date;

/**
 * A one-day change of the child's schedule (users/{id}/schedule/overrides): on Date, Day replaces
 * the rolling week's day. Id is 0 for a new override.
 */
public class PickupOverride {
    public int Id;
    public Date Date;
    public ScheduleDays Day;
}
