package dk.velberel.bnet.models.usermanagement

import com.google.gson.annotations.SerializedName

/**
 * Gives an existing user (UserObjectId) a role (RoleType) for a child, asked for by the parent
 * CreatedByUserObjectId (userrole/addrelationtouser).
 */
data class AddAdditionalRelationToUserRequest(@SerializedName("CreatedByUserObjectId") val createdByUserObjectId: Int,
                                              @SerializedName("UserObjectId") val userObjectId: Int,
                                              @SerializedName("ChildObjectId") val childObjectId: Int,
                                              @SerializedName("RoleType") val roleType: String)
