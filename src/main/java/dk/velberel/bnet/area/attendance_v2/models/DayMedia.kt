/*
 * Gives the media id and source that AttendanceOverviewDay uses to build an image URL; a null id
 * means no image.
 */
package dk.velberel.bnet.area.attendance_v2.models

import com.velberel.nemborn_shared.models.MediaSource
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DayMedia(

    @SerializedName("MediaId") val mediaId: String?,

    @SerializedName("MediaSource") val mediaSource: MediaSource

): Serializable
