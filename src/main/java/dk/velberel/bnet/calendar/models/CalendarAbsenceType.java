package dk.velberel.bnet.calendar.models;

/**
 * The kind of an absence in the calendar. Gson matches constant names exactly.
 */
public enum CalendarAbsenceType {
	Illness,
	DayOff,
	Unknown
}
