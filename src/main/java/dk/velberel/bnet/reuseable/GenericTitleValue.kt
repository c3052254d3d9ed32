/*
 * Pairs two nullable GenericText values that Gson reads from the JSON keys "Title" and "Value";
 * Serializable allows Java serialization.
 */
package dk.velberel.bnet.reuseable

import com.velberel.nemborn_shared.models.dynamic.GenericText
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericTitleValue(
    @SerializedName("Title")
    val title: GenericText?,
    @SerializedName("Value")
    val value: GenericText?
): Serializable
