package dk.velberel.bnet.calendar.models;

import java.util.Calendar;
import java.util.Date;

/**
 * The days an absence covers, from its start day to its end day, both included.
 */
public class AbsenceDateInterval {
	private final Date start;
	private final Date end;
	private final CalendarAbsenceType absenceType;

	/**
	 * A null end makes the absence a single day.
	 */
	public AbsenceDateInterval(Date start, Date end, CalendarAbsenceType absenceType) {
		this.start = start;
		this.end = end != null ? end : start;
		this.absenceType = absenceType;
	}

	public CalendarAbsenceType getAbsenceType() {
		return absenceType;
	}

	/**
	 * True when the date's day lies within the interval's days; times of day do not count.
	 */
	public boolean isDateInInterval(Date date) {
		if (date == null || start == null) {
			return false;
		}
		long day = dayStart(date);
		return day >= dayStart(start) && day <= dayStart(end);
	}

	private static long dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
