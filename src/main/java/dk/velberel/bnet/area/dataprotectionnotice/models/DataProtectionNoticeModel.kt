/*
 * Holds the notice HTML, which Gson reads from the response's html key.
 */
package dk.velberel.bnet.area.dataprotectionnotice.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataProtectionNoticeModel(@SerializedName("html") val html: String?): Serializable
