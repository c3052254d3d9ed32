/*
 * Serializable form config mapped from JSON by Gson through its SerializedName keys: a submittable
 * flag, fields, extra multipart sections, optional submit and back actions, and an optional title.
 */
package com.velberel.nemborn_shared.components.form.models

import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this class succeeds only if every field's value can also be serialized.
 */
data class GenericForm(
    @SerializedName("IsSubmittable") val isSubmittable: Boolean,
    @SerializedName("Fields") val fields: List<GenericFormField>,
    @SerializedName("AdditionalMultiPartSections") val additionalMultiPartSectionValues: List<MultipartSection>,
    @SerializedName("SubmitAction") val submitAction: GenericSubmitAction?,
    @SerializedName("BackAction") val backAction: GenericSubmitAction?,
    @SerializedName("FormTitle") val formTitle: GenericText?,
) : Serializable
