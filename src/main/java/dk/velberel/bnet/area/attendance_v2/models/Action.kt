/*
 * Describes one action that can be taken on an attendance day, read by Gson from the named JSON
 * keys. Its type decides whether AttendanceOverviewDay lists it among the create actions or the
 * cancel actions.
 */
package dk.velberel.bnet.area.attendance_v2.models

import com.velberel.nemborn_shared.models.MediaSource
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Action(

    @SerializedName("Action") val type: ActionType,

    @SerializedName("LokaliseKey") val lokaliseKey: String,

    @SerializedName("MediaId") val mediaId: String?,

    @SerializedName("MediaSource") val mediaSource: MediaSource = MediaSource.Icon,

    @SerializedName("Color") val color: String?

) : Serializable
