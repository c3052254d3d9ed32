/*
 * Describes one language read by Gson from the keys Code, Name, NativeName and Direction; every
 * field is nullable.
 */
package com.velberel.nemborn_shared.utils.translation.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TranslationLanguage(
    @SerializedName("Code") val code: String?,
    @SerializedName("Name") val name: String?,
    @SerializedName("NativeName") val nativeName: String?,
    @SerializedName("Direction") val direction: String?
) : Serializable
