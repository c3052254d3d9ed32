/*
 * Holds one report option for a child as read through Gson: an id, a type that is either an
 * incident or an injury report, and keys for its name and description, plus a mutable childId.
 */
package dk.velberel.bnet.area.feed.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChildReportModel(
        @SerializedName("ReportId") val reportId: String,
        @SerializedName("ReportType") val reportType: ChildReportType,
        @SerializedName("LokaliseKeyReportName") val lokaliseKeyReportName: String,
        @SerializedName("LokaliseKeyReportDescription") val lokaliseKeyReportDescription: String,
        var childId: Int
) : Serializable {
    enum class ChildReportType {
        IncidentReport,
        InjuryReport
    }
}
