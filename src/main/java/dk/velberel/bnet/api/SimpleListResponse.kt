/*
 * Gson-mapped, serializable wrapper that reads a JSON "Data" array into a list.
 */
package dk.velberel.bnet.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimpleListResponse<T>(
        @SerializedName("Data") val data: List<T>
) : Serializable
