package dk.velberel.bnet.area.attendance.old.models;

/**
 * A row of the attendance list. The ordinal of the row's type is the adapter's view type, so the
 * order of the constants must not change.
 */
public interface IPickupItem extends Comparable<Object>
{
	enum type
	{
		DAY,
		HEADER
	}

	int getId();

	type getType();
}
