package dk.velberel.bnet.area.attendance.old.models;

/**
 * Header row above the days of one week, e.g. "Week 12 (A)".
 */
public class PickupWeekHeader implements IPickupItem
{
	private final String title;

	public PickupWeekHeader(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public int getId()
	{
		return title.hashCode();
	}

	@Override
	public type getType()
	{
		return type.HEADER;
	}

	@Override
	public int compareTo(Object another)
	{
		if (another instanceof PickupWeekHeader)
		{
			return title.compareTo(((PickupWeekHeader) another).title);
		}
		return 0;
	}
}
