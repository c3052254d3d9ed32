package dk.velberel.bnet.calendar.models;

/**
 * Told when a requested range of calendar days has been fetched, or could not be.
 */
public interface CalendarDayManagerListener {
	void requestedCalendarContentReady();

	void requestedCalendarContentFailed();
}
