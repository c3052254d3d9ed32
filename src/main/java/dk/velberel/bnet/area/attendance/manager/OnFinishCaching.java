package dk.velberel.bnet.area.attendance.manager;

/**
 * Told by AttendanceManager when the schedule of the selected child has been fetched, or could
 * not be.
 */
public interface OnFinishCaching
{
	void cachingSuccessful();

	void cachingFailed();
}
