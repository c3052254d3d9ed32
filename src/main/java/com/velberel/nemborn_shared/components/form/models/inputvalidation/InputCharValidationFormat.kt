/*
 * Holds one rule for a single character position: its charIndex, a CharInputType, a CharActionType
 * and an optional insertChar. Gson fills each field from its SerializedName key.
 */
package com.velberel.nemborn_shared.components.form.models.inputvalidation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InputCharValidationFormat(
    @SerializedName("CharIndex")
    val charIndex: Int,
    @SerializedName("CharInputType")
    val charInputIndex: CharInputType,
    @SerializedName("CharActionType")
    val charActionType: CharActionType,
    @SerializedName("InsertChar")
    val insertChar: String?
) : Serializable
