/*
 * Holds one report entry read by Gson, which fills each property from the capitalised JSON key
 * named in its annotation, such as ReportId.
 */
package dk.velberel.bnet.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChildReport(@SerializedName("ReportId") val reportId: String,
                       @SerializedName("ReportType") val reportType: String,
                       @SerializedName("LokaliseKeyReportName") val reportNameKey: String,
                       @SerializedName("LokaliseKeyReportDescription") val reportDescriptionKey: String): Serializable
