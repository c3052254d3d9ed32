/*
 * Text input metadata: Gson reads the raw UIType string from JSON, and mapStringToUITypeEnum turns
 * it into one of three layout types, so an unexpected value never fails parsing.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputTextMeta(
    @SerializedName("UIType") val uiType: String?
): Serializable {

    enum class FormFieldInputTextType(): Serializable { single_row, two_row, text_body }

    companion object {
        fun instance(fromJson: String): FormFieldInputTextMeta? {
            return Gson().fromJson(fromJson, FormFieldInputTextMeta::class.java)
        }

        /**
         * Matching is exact and case-sensitive, so null or unknown values such as "Single_Row"
         * fall back to two_row.
         */
        fun mapStringToUITypeEnum(uiType: String?): FormFieldInputTextType {
            return when (uiType) {
                "text_body" -> FormFieldInputTextType.text_body
                "single_row" -> FormFieldInputTextType.single_row
                "two_row" -> FormFieldInputTextType.two_row
                else -> FormFieldInputTextType.two_row
            }
        }
    }
}
