package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.calendar.models.CalendarAbsenceType;

/**
 * An illness or day off from startDate to endDate.
 */
public class AbsenceCalendarItem extends BaseCalendarItem {
	public CalendarAbsenceType AbsenceType;
}
