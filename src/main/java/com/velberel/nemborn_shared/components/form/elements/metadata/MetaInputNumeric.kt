/*
 * Numeric input metadata with a UI type, placeholder text and Validation, parsed from JSON by a
 * Gson that hands each Validation.ValidationItem to a custom parser.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.velberel.nemborn_shared.components.form.models.Validation
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MetaInputNumeric(
    @SerializedName("UIType") val uiType: String?,
    @SerializedName("PlaceholderText") val placeholderText: String?,
    @SerializedName("Validation") val validation: Validation?
): Serializable {
    companion object {
        fun instance(fromJson: String): MetaInputNumeric? {

            // A new Gson is built on each call; without the registered adapter, ValidationItem
            // values would be read by Gson's default reflection instead.
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Validation.ValidationItem::class.java, Validation.ValidationItemParser())
            val gson = builder.create()

            return gson.fromJson(fromJson, MetaInputNumeric::class.java)
        }
    }
}
