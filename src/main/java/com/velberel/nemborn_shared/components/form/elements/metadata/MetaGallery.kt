/*
 * Gallery metadata of a form element, parsed by Gson from JSON that holds a media list and a
 * height value.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.velberel.nemborn_shared.models.dynamic.GenericMedia
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MetaGallery(@SerializedName("Medias") val medias: List<GenericMedia>?,
                       @SerializedName("HeightInProcent") val heightInProcent: Float): Serializable {

    companion object {
        /**
         * A missing HeightInProcent stays 0, and a missing Medias list stays null.
         */
        fun instance(fromJson: String): MetaGallery? {
            return Gson().fromJson(fromJson, MetaGallery::class.java)
        }
    }
}
