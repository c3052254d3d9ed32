/*
 * Holds one weekday's pickup opening and closing times, read by Gson from the DayOfWeek, Opens and
 * Closes keys, all as strings.
 */
package dk.velberel.bnet.area.attendance.old.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PickupOpeningDays(
    @SerializedName("DayOfWeek") val dayOfWeek: String,
    @SerializedName("Opens") val opens: String,
    @SerializedName("Closes") val closes: String
) : Serializable
