package dk.velberel.bnet.calendar.models.typeitems;

import java.util.Date;

/**
 * The header row above the entries of one day in the week list; made by the app.
 */
public class SectionCalendarItem extends BaseCalendarItem {
	public Date dateForHeader;
}
