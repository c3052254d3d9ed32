/*
 * Pairs a text with a language code, which Gson writes under the keys text and languageCode.
 */
package com.velberel.nemborn_shared.utils.translation.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TranslationRequest (
    @SerializedName("text")
    val text: String,
    @SerializedName("languageCode")
    val languageCode: String,
) : Serializable
