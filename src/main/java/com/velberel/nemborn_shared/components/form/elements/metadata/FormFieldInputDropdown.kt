/*
 * Holds the presentation style for a dropdown field, parsed from JSON with Gson through the
 * "PresentationStyle" key.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputDropdown(@SerializedName("PresentationStyle") val presentationStyle: FormViewPresentationStyle): Serializable {

    companion object {
        /**
         * The input is nullable, and Gson returns null when it is null or empty.
         */
        fun instance(fromJson:String?): FormFieldInputDropdown? = Gson().fromJson(fromJson, FormFieldInputDropdown::class.java)
    }
}
