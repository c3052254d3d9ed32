package dk.velberel.bnet.calendar.models;

import java.io.Serializable;

/**
 * A child a calendar entry is for. HideFromOverview may be missing, which counts as shown.
 */
public class CalendarRecipient implements Serializable {
	public int Id;
	public String Name;
	public String ProfileImageUrl;
	public Boolean HideFromOverview;
}
