/*
 * Gson-mapped calendar entry extending BaseCalendarItem, with a nullable title and two non-null
 * media fields, the main icon and the title icon.
 */
package dk.velberel.bnet.calendar.models.typeitems

import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName

data class GenericCalendarItem(
    @SerializedName("Title")
    val title: GenericText?,
    @SerializedName("MainIcon")
    val mainIcon: GenericMedia,
    @SerializedName("TitleIcon")
    val titleIcon: GenericMedia
): BaseCalendarItem()
