package dk.velberel.bnet.calendar.models;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

import java.util.Date;
import java.util.List;

/**
 * One day of the calendar with its entries.
 */
public class CalendarDay {
	@SerializedName("Day")
	public Date day;
	@SerializedName("CalendarItems")
	public List<BaseCalendarItem> calendarItems;
}
