package dk.velberel.bnet.calendar.models.typeitems;

import java.util.List;

/**
 * A playdate: the host child and the invited children, by name.
 */
public class PlayDateCalendarItem extends BaseCalendarItem {
	public String HostChildName;
	public List<String> InviteeChildrenNames;
}
