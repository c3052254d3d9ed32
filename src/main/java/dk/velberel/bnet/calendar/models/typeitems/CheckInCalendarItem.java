package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.calendar.models.CheckInStatusType;

/**
 * A check-in or check-out of a child; BusName is set for bus check-ins.
 */
public class CheckInCalendarItem extends BaseCalendarItem {
	public CheckInStatusType Status;
	public String BusName;
}
