/*
 * Describes one form field as read from JSON, with each property bound to its JSON key through
 * Gson's serialized names. getTitle builds the field's label from the display text, the
 * translation key or the display name, and adds an asterisk to required fields. parseMetadataObjct
 * turns the free-form metadata string into a type the caller picks.
 */
package com.velberel.nemborn_shared.components.form.models

import android.content.Context
import android.text.TextUtils
import com.velberel.nemborn_shared.components.form.models.inputvalidation.InputFieldValidationFormat
import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.velberel.nemborn_shared.utils.translation.TranslationManager
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GenericFormField (
    @SerializedName("FieldType")
    val fieldType: GenericFormFieldType,
    @SerializedName("MultiPartKey")
    val multiPartKey: String?,
    @SerializedName("MimeType")
    val mimeType: String?,
    @SerializedName("DisplayName")
    private val displayName: String?,
    @SerializedName("IsReadOnly")
    val isReadOnly: Boolean,
    @SerializedName("IsRequired")
    var isRequired: Boolean?,
    @SerializedName("ShouldResubmit")
    var shouldResubmit: Boolean?,
    @SerializedName("DefaultValue")
    var defaultValue: String?,
    @SerializedName("DropDownValues")
    val dropDownValues: List<GenericFormPickerValue>?,
    @SerializedName("ValidationPattern")
    val validationPattern: InputFieldValidationFormat?,
    @SerializedName("LokaliseKey")
    private val translationKey: String?,
    @SerializedName("MetaData")
    val metadata: String?, // Used as for additional metadata purpose. The data type must by casted to useful types
    @SerializedName("RemoveSeperator")
    val removeSeperator: Boolean?,
    @SerializedName("DisplayText")
    val displayText: GenericText?
) : Serializable {
    fun getTitle(context: Context): String? {
        // When displayText is set, it wins over both the translation key and the display name.
        val string = if (displayText != null) displayText.getText(context) else {
            if (translationKey != null) {
                // Example: translationKey "k" with an empty lookup and displayName "Name" gives
                // "Name", or "Name*" when isRequired is true. With an empty displayName it gives
                // "k".
                TranslationManager.getLokalisedString(
                    translationKey,
                    context
                ).let {
                    //can't find in translation, try display name, then the key itself
                    if(TextUtils.isEmpty(it)) { if (!TextUtils.isEmpty(displayName)) displayName else translationKey } else it
                }
            }
            else displayName ?: "no translation"
        }
        // A null isRequired counts as not required, so no asterisk is added.
        return if(isRequired==true) "$string*" else string
    }

    fun <T> parseMetadataObjct(ofClass: Class<T>) : T? {
        // Gson returns null when metadata is null, so the caller must handle a null result.
        return Gson().fromJson(metadata, ofClass)
    }

}
