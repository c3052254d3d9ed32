/*
 * Gson model of the server paths a form uses to load, submit and refresh itself, plus a media
 * source string, carried by create options.
 */
package com.velberel.nemborn_shared.components.list.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so a JSON object missing a key yields null for that path rather than
 * failing to parse.
 */
data class FormAPIModel (

    @SerializedName("FormPath")
    val formPath : String?,

    @SerializedName("SubmitPath")
    val formSubmitPath: String?,

    @SerializedName("RefreshPath")
    val formRefreshPath: String?,

    @SerializedName("MediaSource")
    val mediaSource : String?

) : Serializable {
    /**
     * Builds the same text as the data class default, listing all four paths.
     */
    override fun toString(): String = "FormAPIModel(formPath=$formPath, " +
            "formSubmitPath=$formSubmitPath, " +
            "formRefreshPath=$formRefreshPath, " +
            "mediaSource=$mediaSource)"
}
