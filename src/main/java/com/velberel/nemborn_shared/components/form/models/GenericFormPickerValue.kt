/*
 * Holds one picker option parsed by Gson from capitalized JSON keys, such as LokaliseKey into
 * translationKey; every field is nullable.
 */
package com.velberel.nemborn_shared.components.form.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenericFormPickerValue(
  @SerializedName("Key") val key: String?,
  @SerializedName("Value") val value: String?,
  @SerializedName("LokaliseKey") val translationKey: String?,
  @SerializedName("MetaData") val metadata: String?
) : Serializable
