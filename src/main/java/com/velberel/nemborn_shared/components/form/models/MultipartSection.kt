package com.velberel.nemborn_shared.components.form.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// for file uploads
open class MultipartSection(
    @SerializedName("Key")
    val key: String,

    @SerializedName("Value")
    val value: String,

    @SerializedName("MimeType")
    val mimeType: String
) : Serializable {}
