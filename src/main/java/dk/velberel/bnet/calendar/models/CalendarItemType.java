/*
 * Calendar entry kinds whose ordinals the day adapter uses as RecyclerView view types.
 */
package dk.velberel.bnet.calendar.models;

public enum CalendarItemType {
	Activity,
	Invitation,
	Diary,
	MealPlan,
	Playdate,
	SleepRegistration,
	CheckinStatus,
	ParentDialog,
	Absence,
	DailyMessage,
	HealthStatus,
	SectionHeader,
	InstitutionHoliday,
	WorkHours,
	Generic,
	Unknown;
}
