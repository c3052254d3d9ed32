package dk.velberel.bnet.area.attendance_v2.models;

import dk.velberel.bnet.area.attendance.old.models.IPickupItem;

/**
 * Day row of the attendance overview: the day's name, its date text and the day with its actions.
 */
public class AttendanceDayFormElement implements IPickupItem
{
	public final String label;
	public final String date;
	public final AttendanceOverviewDay day;

	public AttendanceDayFormElement(String label, String date, AttendanceOverviewDay day)
	{
		this.label = label;
		this.date = date;
		this.day = day;
	}

	/**
	 * Days since the epoch, so each calendar day has its own id.
	 */
	@Override
	public int getId()
	{
		return (int) (day.getDate().getTime() / (24L * 60 * 60 * 1000));
	}

	@Override
	public type getType()
	{
		return type.DAY;
	}

	@Override
	public int compareTo(Object another)
	{
		if (another instanceof AttendanceDayFormElement)
		{
			return day.getDate().compareTo(((AttendanceDayFormElement) another).day.getDate());
		}
		return 0;
	}
}
