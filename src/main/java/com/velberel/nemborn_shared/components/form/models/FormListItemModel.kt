package com.velberel.nemborn_shared.components.form.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This class is a config class from server that tells us
 *   - What list items to render
 */
data class FormListItemModel(
    @SerializedName("Id") val id: String,
    @SerializedName("DisplayName") val displayName: String,
    @SerializedName("StatusIconKey") val statusIconKey: String,
    @SerializedName("MetaData") val metadata: String?,
    @SerializedName("internalDrawableID") val drawableIconID: Int?
) : Serializable
