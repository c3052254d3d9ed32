/*
 * Tab action metadata of a form input field, parsed by Gson from JSON using the capitalised keys
 * in the SerializedName annotations.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputTabActionMeta(
    @SerializedName("ActionPath") val actionPath: String?,
    @SerializedName("TextColor") val textColor: String?,
    @SerializedName("Title") val title: GenericText?,
    @SerializedName("ActionButtonTitle") val actionButtonTitle: GenericText?,
    @SerializedName("UIType") val uiType: String?
): Serializable
{
    companion object {
        /**
         * Gson returns null for empty input, and any key absent from the JSON leaves its property
         * null.
         */
        fun instance(fromJson: String): FormFieldInputTabActionMeta? {
            return Gson().fromJson(fromJson, FormFieldInputTabActionMeta::class.java)
        }
    }
}
