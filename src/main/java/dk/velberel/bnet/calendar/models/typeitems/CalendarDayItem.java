package dk.velberel.bnet.calendar.models.typeitems;

import java.util.Date;

/**
 * A row that names a day.
 */
public class CalendarDayItem extends BaseCalendarItem {

	/**
	 * The day the row names: the entry's start.
	 */
	public Date getDate() {
		return startDate;
	}
}
