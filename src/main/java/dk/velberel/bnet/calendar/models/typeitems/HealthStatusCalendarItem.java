package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.feed.model.overview.HealthStatusType;

import java.text.DateFormat;

/**
 * A health note about a child (diaper change, temperature, meal, nap or comment) at startDate.
 * SpecificInformation holds the note's value, e.g. "38.5" or "Urine Stool".
 */
public class HealthStatusCalendarItem extends BaseCalendarItem {
	public int ChildId;
	public HealthStatusType StatusType;
	public HealthStatusType.Quality QualityType;
	public String SpecificInformation;
	public String Comment;

	public HealthStatusType getHealthStatusType() {
		return StatusType;
	}

	/**
	 * The time of the note as short local time, e.g. "14:05"; empty when it has none.
	 */
	public String getTimeOfStatus() {
		return startDate != null ? DateFormat.getTimeInstance(DateFormat.SHORT).format(startDate) : "";
	}
}
