/*
 * AttendanceOverviewDay treats Book and Override as create actions, and both delete values as
 * cancel actions.
 */
package dk.velberel.bnet.area.attendance_v2.models

enum class ActionType {
    Override,
    Book,
    DeleteBooking,
    DeleteOverride
}
