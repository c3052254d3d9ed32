package com.velberel.nemborn_shared.components.list

import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of a dynamic list. Metadata is a JSON string whose shape depends on the row's Type
 * (form paths, a PDF source, a nested list path).
 */
class DynamicListItem(

    @SerializedName("Id")
    val objectID: String?,

    @SerializedName("Title")
    val title: GenericText?,

    @SerializedName("Subtitle")
    val subtitle: GenericText?,

    @SerializedName("Icon")
    val icon: GenericMedia?,

    @SerializedName("Metadata")
    val metadata: String?

) : Serializable {

    /**
     * The metadata read as the given class; null when there is none or it does not parse.
     */
    fun <T> parseMetadataObjct(type: Class<T>): T? {
        if (metadata.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(metadata, type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
