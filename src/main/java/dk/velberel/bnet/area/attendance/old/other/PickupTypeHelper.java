package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.widget.Spinner;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.schedule.ScheduleDays;

import java.util.LinkedList;

/**
 * Maps between the texts of the pickup type spinner and ScheduleDays.PickupType. Pickup, bus,
 * afternoon activity and none have their own strings; the two leave-by types are entries 2 and 3
 * of R.array.pickup_types (pickup, bus, can leave by, must leave by, none, afternoon activity).
 */
public class PickupTypeHelper
{
	private static String getTypeString(Context context, ScheduleDays.PickupType type)
	{
		switch (type)
		{
			case Bus:
				return context.getString(R.string.attendance_pickup_person_bus);
			case AfternoonActivity:
				return context.getString(R.string.attendance_pickup_person_afternoonactivity);
			case None:
				return context.getString(R.string.attendance_pickup_person_none);
			case CanLeaveBy:
				return context.getResources().getStringArray(R.array.pickup_types)[2];
			case MustLeaveBy:
				return context.getResources().getStringArray(R.array.pickup_types)[3];
			default:
				return context.getString(R.string.PickUp);
		}
	}

	/**
	 * The type of the entry selected in the spinner; typeStrings holds the spinner's entries in
	 * order. Nothing selected counts as Pickup.
	 */
	public static ScheduleDays.PickupType getPickupType(Context context, Spinner spinner, LinkedList<String> typeStrings)
	{
		int position = spinner.getSelectedItemPosition();
		if (position < 0 || position >= typeStrings.size())
		{
			return ScheduleDays.PickupType.Pickup;
		}
		String selected = typeStrings.get(position);
		for (ScheduleDays.PickupType type : ScheduleDays.PickupType.values())
		{
			if (getTypeString(context, type).equals(selected))
			{
				return type;
			}
		}
		return ScheduleDays.PickupType.Pickup;
	}

	/**
	 * The spinner position showing the type, or 0 when the spinner does not offer it.
	 */
	public static int getPositionOfType(Context context, ScheduleDays.PickupType type, LinkedList<String> typeStrings)
	{
		int position = type == null ? -1 : typeStrings.indexOf(getTypeString(context, type));
		return position == -1 ? 0 : position;
	}
}
