/*
 * Models one day of the attendance overview as read by Gson. It turns its translation key into a
 * label with TranslationManager, splits its actions by type into create and cancel lists, and
 * builds an image URL from its media through UrlHandler.
 */
package dk.velberel.bnet.area.attendance_v2.models

import android.content.Context

import com.velberel.nemborn_shared.utils.translation.TranslationManager
import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.api.UrlHandler

import java.io.Serializable
import java.util.Date

data class AttendanceOverviewDay(

    @SerializedName("Date") val date: Date,

    @SerializedName("LokaliseKey") val translationKey: String?,

    @SerializedName("Replacements") val translationReplacements: Array<String> = arrayOf(),

    @SerializedName("ActionType") val actions: ArrayList<Action>,

    @SerializedName("Media") val media: DayMedia

) : Serializable {

    /**
     * Returns null when no text is found for translationKey; otherwise it fills the text's format
     * placeholders in order from the replacements, so "%s open" with ["Mon"] gives "Mon open".
     */
    fun getDayName(context: Context): String? {
        // The nullable copy with its empty fallback covers the case where deserialization leaves
        // the array null despite its declared type.
        val replacements: Array<String>? = translationReplacements
        return TranslationManager.getLokalisedString(translationKey, context)?.format(*(replacements ?: arrayOf()))
    }

    /**
     * Built anew on each read, keeping the order of actions, with only the two delete types.
     */
    val cancelActions: List<Action>
        get() {
            val actionsList = ArrayList<Action>()
            actions.forEach { action ->
                if (action.type == ActionType.DeleteBooking || action.type == ActionType.DeleteOverride){
                    actionsList.add(action)
                }

            }

            return actionsList
        }

    /**
     * Built anew on each read, keeping the order of actions, with only Book and Override.
     */
    val createActions: List<Action>
        get() {
            val actionsList = ArrayList<Action>()
            actions.forEach { action ->
                if (action.type == ActionType.Book || action.type == ActionType.Override) {
                    actionsList.add(action)
                }
            }

            return actionsList
        }

    /**
     * Null when the media has no id; otherwise the id and the media source's enum name fill the
     * MEDIA_IMAGE_URL template.
     */
    val pathForMedia: String?
        get() {
            if (media.mediaId != null){
                val replacements  = hashMapOf<UrlHandler.FormatTypes, String>()
                replacements[UrlHandler.FormatTypes.ObjectId] = media.mediaId
                replacements[UrlHandler.FormatTypes.NemBornMediaType] = media.mediaSource.name

                return UrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(replacements)
            }

            return null
        }
}
