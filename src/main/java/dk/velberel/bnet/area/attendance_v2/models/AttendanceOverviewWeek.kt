/*
 * Groups the attendance days of one week under its number and an optional display name, as read by
 * Gson.
 */
package dk.velberel.bnet.area.attendance_v2.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AttendanceOverviewWeek(

    @SerializedName("WeekNumber") val weekNumber: Int,

    @SerializedName("WeekName") val weekName: String?,

    @SerializedName("AttendanceDays") val days: ArrayList<AttendanceOverviewDay>

) : Serializable
