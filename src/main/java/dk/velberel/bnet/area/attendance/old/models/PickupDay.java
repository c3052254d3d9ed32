/*
 * Holds one day row of the pickup list: the date in mCalendar, the schedule entry with its arrive
 * time, depart time, type and comment, and the person picking up. It also keeps "normal" copies of
 * the date, entry and picker. Callers overwrite the current fields for a one-off change and set
 * override, and resetToNormal copies the normal fields back and clears the flag. The getters turn
 * the entry's "HH:mm" strings and the date into Calendars and localized text.
 */
package dk.velberel.bnet.area.attendance.old.models;

import android.content.Context;

import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.GenericPickup;
import dk.velberel.bnet.models.schedule.ScheduleDays;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Day item inside list
 */
@SuppressWarnings("unused")
public class PickupDay implements IPickupItem, Serializable
{
	/**
	 * Date that resetToNormal puts back into mCalendar; if it was never set, a reset leaves the
	 * day with a null date.
	 */
	private Calendar normalCalendar;
	/**
	 * True while the current fields hold a change to the normal ones; resetToNormal sets it back
	 * to false.
	 */
	private boolean override = false;

	/**
	 * The original normal pickup
	 */
	private GenericPickup normalPicker;
	private GenericPickup picker;

	/**
	 * Date this row stands for; getDate and every date text getter read it, so they throw
	 * NullPointerException on an instance from the no-arg constructor until setTime is called.
	 */
	private Calendar mCalendar;

	private ScheduleDays scheduleDay;

	private ScheduleDays normalScheduleDay;
	private int id = 0;
	private int userId = 0;
	/**
	 * Index among day rows, written by the adapter's date lookup; clone does not copy it.
	 */
	private int position;

	/**
	 * Copies references, not objects, so the clone and the source share the same Calendar, picker
	 * and schedule entries, and mutating a shared Calendar shows in both.
	 */
	public static PickupDay clone(PickupDay pickupDay)
	{
		PickupDay mPickupDay = new PickupDay(pickupDay.getCalendar());

		mPickupDay.setOverride(pickupDay.isOverride());
		mPickupDay.setNormalCalendar(pickupDay.normalCalendar);
		mPickupDay.setPicker(pickupDay.picker);
		mPickupDay.setNormalPicker(pickupDay.normalPicker);
		mPickupDay.setScheduleDay(pickupDay.scheduleDay);
		mPickupDay.setNormalScheduleDay(pickupDay.normalScheduleDay);
		mPickupDay.setId(pickupDay.id);
		mPickupDay.setUserId(pickupDay.userId);

		return mPickupDay;
	}

	//instantiate a new time with global locale
	public Calendar getArriveTime()
	{
		if (scheduleDay != null && scheduleDay.Arrives != null)
		{
			Calendar calendar = Calendar.getInstance(Config.locale);

			// Arrives is read as "HH:mm": "07:30" splits into "07" and "30", giving 7 and 30; a
			// string with no colon throws ArrayIndexOutOfBoundsException and non-digits throw
			// NumberFormatException.
			String[] timeStamp = scheduleDay.Arrives.split(":");
			int hour = Integer.parseInt(timeStamp[0]);
			int minute = Integer.parseInt(timeStamp[1]);

			// Only hour and minute change, so the result keeps today's date and the current
			// seconds and milliseconds, not the day in mCalendar.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			return calendar;
		}
		return null;
	}

	public Calendar getCalendar()
	{
		return mCalendar;
	}

	public String getComment()
	{
		if (scheduleDay != null && scheduleDay.Comment != null)
		{
			return scheduleDay.Comment;
		}
		return "";
	}

	public Date getDate()
	{
		return getCalendar().getTime();
	}

	public String getDateString()
	{
		return LocalizedDate.mediumDate(mCalendar.getTime());
	}

	public String getDay()
	{
		return LocalizedDate.localizedDate(mCalendar.getTime(), "EEEE ");
	}

	//instantiate a new time with global locale
	public Calendar getDepartTime()
	{
		// Same parsing as getArriveTime, applied to Departs; null when there is no entry or no
		// depart time.
		if (scheduleDay != null && scheduleDay.Departs != null)
		{
			Calendar calendar = Calendar.getInstance(Config.locale);

			String[] timeStamp = scheduleDay.Departs.split(":");
			int hour = Integer.parseInt(timeStamp[0]);
			int minute = Integer.parseInt(timeStamp[1]);

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			return calendar;
		}
		return null;
	}

	@Override
	public int getId()
	{
		return id;
	}

	public String getMonthString()
	{
		return LocalizedDate.localizedDate(mCalendar.getTime(), "dd MMM");
	}

	public GenericPickup getNormalPicker()
	{
		return normalPicker;
	}

	public ScheduleDays getNormalScheduleDay()
	{
		return normalScheduleDay;
	}

	public GenericPickup getPicker()
	{
		return picker;
	}

	public String getPickupString(Context context)
	{
		// Formats the entry's type text with the short time of mCalendar as its argument; empty
		// when the entry or its type is missing.
		if (scheduleDay != null && scheduleDay.Type != null)
		{
			String timeStamp = LocalizedDate.shortTime(mCalendar.getTime());

			return String.format(scheduleDay.getTypeString(context), timeStamp);
		}
		return "";
	}

	/**
	 * Get pickup time
	 *
	 * @return e.g: 15:00
	 */
	public String getPickupTime()
	{
		if (scheduleDay != null && scheduleDay.Type != null)
		{
			return LocalizedDate.shortTime(mCalendar.getTime());
		}
		return "";
	}

	public ScheduleDays.PickupType getPickupType()
	{
		// Falls back to Pickup only when there is no entry; an entry whose Type is null yields
		// null.
		return scheduleDay != null ? scheduleDay.Type : ScheduleDays.PickupType.Pickup;
	}

	public int getPosition()
	{
		return position;
	}

	public ScheduleDays getScheduleDay()
	{
		return scheduleDay;
	}

	@Override
	public type getType()
	{
		return type.DAY;
	}

	public int getUserId()
	{
		return userId;
	}

	public boolean isOverride()
	{
		return override;
	}

	public void resetNormalScheduleDay()
	{
		// Replaces the normal entry with a fresh empty one, so a later resetToNormal installs that
		// empty entry rather than null.
		normalScheduleDay = new ScheduleDays();
	}

	public void resetToNormal()
	{
		scheduleDay = normalScheduleDay;
		mCalendar = normalCalendar;
		picker = normalPicker;
		override = false;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setNormalCalendar(Calendar normalCalendar)
	{
		this.normalCalendar = normalCalendar;
	}

	public void setNormalPicker(GenericPickup normalPicker)
	{
		this.normalPicker = normalPicker;
	}

	public void setNormalScheduleDay(ScheduleDays normalScheduleDay)
	{
		this.normalScheduleDay = normalScheduleDay;
	}

	public void setOverride(boolean override)
	{
		this.override = override;
	}

	@SuppressWarnings("unused")
	public void setPicker(GenericPickup picker)
	{
		this.picker = picker;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setScheduleDay(ScheduleDays scheduleDay)
	{
		this.scheduleDay = scheduleDay;
	}

	public void setTime(Calendar calendar)
	{
		mCalendar = calendar;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public PickupDay(Calendar calendar)
	{
		mCalendar = calendar;
	}

	public PickupDay()
	{
	}

	@Override
	public int compareTo(Object another)
	{
		// Every pair compares equal, so a stable sort leaves these items in their existing order.
		return 0;
	}
}
