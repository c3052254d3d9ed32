package dk.velberel.bnet.calendar.models.typeitems;

import com.google.gson.annotations.SerializedName;

/**
 * A parent's daily message for the day of startDate.
 */
public class DailyMessageCalendarItem extends BaseCalendarItem {
	@SerializedName("message")
	public String Message;
}
