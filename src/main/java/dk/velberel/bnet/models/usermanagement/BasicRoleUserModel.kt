/*
 * Pairs a user's id and display name with a role type held as a string, not the UserRoleType enum.
 */
package dk.velberel.bnet.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BasicRoleUserModel(@SerializedName("ObjectId") val objectId: Int,
                              @SerializedName("DisplayName") val displayName: String,
                              @SerializedName("UserRoleType") val userRoleyType: String): Serializable
