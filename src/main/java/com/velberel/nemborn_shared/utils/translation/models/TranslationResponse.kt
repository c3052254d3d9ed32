/*
 * Holds a translated text and a detected language code, which Gson reads from translatedText and
 * detectedLanguageCode into renamed properties.
 */
package com.velberel.nemborn_shared.utils.translation.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TranslationResponse (
    @SerializedName("translatedText")
    val translation: String,
    @SerializedName("detectedLanguageCode")
    val detectedLanguage: String,
) : Serializable
