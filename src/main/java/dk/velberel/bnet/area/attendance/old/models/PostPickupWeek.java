package dk.velberel.bnet.area.attendance.old.models;

import dk.velberel.bnet.models.schedule.ScheduleDays;

/**
 * Body of a new or changed rolling week (users/{id}/schedule/weeks): its title and days.
 */
public class PostPickupWeek {
    public String Title;
    public ScheduleDays[] ScheduleDays;
}
