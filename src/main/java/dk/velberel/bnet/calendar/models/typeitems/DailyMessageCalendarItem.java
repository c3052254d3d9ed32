package dk.velberel.bnet.calendar.models.typeitems;

/**
 * A parent's daily message for the day of startDate.
 */
public class DailyMessageCalendarItem extends BaseCalendarItem {
	public String Message;
}
