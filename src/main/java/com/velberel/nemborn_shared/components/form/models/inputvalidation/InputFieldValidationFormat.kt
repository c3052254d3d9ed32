/*
 * Groups the validation settings for a whole input field: two colour strings, optional length
 * bounds, an optional prefix and suffix, and a list of per-character rules.
 */
package com.velberel.nemborn_shared.components.form.models.inputvalidation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so any SerializedName key may be absent from the JSON.
 */
data class InputFieldValidationFormat(
    @SerializedName("SuccessfulValidationColor")
    val successfulValidationColor: String?,
    @SerializedName("FailedValidationColor")
    val failedValidationColor: String?,
    @SerializedName("MinLength")
    val minLength: Int?,
    @SerializedName("MaxLength")
    val maxLength: Int?,
    @SerializedName("InsertPrefix")
    val insertPrefix: String?,
    @SerializedName("InsertSuffix")
    val insertSuffix: String?,
    @SerializedName("InputCharValidationFormats")
    val inputCharValidationFormats: List<InputCharValidationFormat>?
): Serializable
