/*
 * Describes the media attached to a dropdown value, namely a media id and its source, parsed from
 * JSON with Gson.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.velberel.nemborn_shared.models.MediaSource
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputDropdownValues(@SerializedName("MediaId") val mediaId: String?,
                                        @SerializedName("MediaType") val mediaSource: MediaSource?): Serializable {

    companion object {
        /**
         * Returns null on empty input and throws JsonSyntaxException on malformed JSON.
         */
        fun instance(fromJson: String): FormFieldInputDropdownValues? = Gson().fromJson(fromJson, FormFieldInputDropdownValues::class.java)
    }
}
