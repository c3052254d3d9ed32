/*
 * Holds date-input settings read from JSON: the input type, minimum and maximum values with their
 * formats, and a presentation style. Gson fills the fields by the JSON key names given in
 * SerializedName. The companion instance function is the parse entry point.
 */
package com.velberel.nemborn_shared.components.form.elements.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable because Gson leaves a field null when its key is missing from the JSON.
 */
data class FormFieldInputDateMeta(@SerializedName("Type")
                                  val type: FormFieldInputDateType?,
                                  @SerializedName("DateMax")
                                  val dateMax: String?,
                                  @SerializedName("DateMin")
                                  val dateMin: String?,
                                  @SerializedName("DateMaxFormat")
                                  val dateMaxFormat: String?,
                                  @SerializedName("DateMinFormat")
                                  val dateMinFormat: String?,
                                  @SerializedName("PresentationStyle")
                                  val presentationStyle: FormViewPresentationStyle?): Serializable {

    /**
     * Gson maps a JSON string to the constant with exactly the same name, such as "Date".
     */
    enum class FormFieldInputDateType: Serializable {
        DateTime,
        Date,
        Time
    }

    companion object {
        /**
         * Gson returns null for empty input and throws JsonSyntaxException on malformed JSON.
         */
        fun instance(fromJson: String): FormFieldInputDateMeta? = Gson().fromJson(fromJson, FormFieldInputDateMeta::class.java)
    }
}
