/*
 * Holds an error title and message that Gson fills from the JSON keys "Title" and "Message", and
 * it can be passed by Java serialization.
 */
package com.velberel.nemborn_shared.api.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericErrorModel(
    @SerializedName("Title") val title: String,
    @SerializedName("Message") val message: String
) : Serializable
