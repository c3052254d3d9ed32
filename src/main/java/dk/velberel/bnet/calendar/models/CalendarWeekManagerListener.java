package dk.velberel.bnet.calendar.models;

/**
 * Told when the days of a requested week have been fetched.
 */
public interface CalendarWeekManagerListener {
	void requestedCalendarWeekContentReady();
}
