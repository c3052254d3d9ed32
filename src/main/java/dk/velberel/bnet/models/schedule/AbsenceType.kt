/*
 * Absence kinds for scheduling, including a separate Unknown value.
 */
package dk.velberel.bnet.models.schedule

enum class AbsenceType {
    Illness,
    DayOff,
    Unknown
}
