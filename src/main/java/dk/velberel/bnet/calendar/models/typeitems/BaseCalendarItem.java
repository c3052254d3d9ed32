package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.models.CalendarRecipient;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An entry of the calendar. itemType says which subclass the entry is read as; the entry's
 * details are fetched by Id. Entries sort by start date, those without one last.
 */
public class BaseCalendarItem implements Serializable, Comparable<BaseCalendarItem> {
	public String Id;
	public CalendarItemType itemType;
	public Date startDate;
	public Date endDate;
	public Date publishDate;
	public List<CalendarRecipient> recipients;

	/**
	 * The ids of the children the entry is for; empty when it names none.
	 */
	public int[] getRecipientIds() {
		if (recipients == null) {
			return new int[0];
		}
		int[] ids = new int[recipients.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = recipients.get(i).Id;
		}
		return ids;
	}

	@Override
	public int compareTo(BaseCalendarItem other) {
		if (startDate == null || other.startDate == null) {
			return startDate == null ? (other.startDate == null ? 0 : 1) : -1;
		}
		return startDate.compareTo(other.startDate);
	}
}
