/*
 * Text body display metadata; Gson maps the TextType key onto the Html or Plain constant by name.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldShowTextBodyMeta(
    @SerializedName("TextType") val textType: FormFieldShowTextBodyType?
): Serializable {
    enum class FormFieldShowTextBodyType(): Serializable { Html, Plain }

    companion object {
        /**
         * A TextType that matches neither constant name becomes null rather than an error.
         */
        fun instance(fromJson: String): FormFieldShowTextBodyMeta? {
            return Gson().fromJson(fromJson, FormFieldShowTextBodyMeta::class.java)
        }
    }
}
