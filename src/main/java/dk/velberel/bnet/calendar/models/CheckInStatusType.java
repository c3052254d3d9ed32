package dk.velberel.bnet.calendar.models;

/**
 * What a check-in entry of the calendar records. Gson matches constant names exactly.
 */
public enum CheckInStatusType {
	CheckedIn,
	CheckedOut,
	BusCheckIn,
	BusCheckOut
}
