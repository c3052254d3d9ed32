package dk.velberel.bnet.calendar.models;

import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

import java.util.Date;
import java.util.List;

/**
 * One day of the calendar with its entries.
 */
public class CalendarDay {
	public Date day;
	public List<BaseCalendarItem> calendarItems;
}
