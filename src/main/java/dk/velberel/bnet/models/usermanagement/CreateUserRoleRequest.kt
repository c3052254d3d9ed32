package dk.velberel.bnet.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Creates a user with a role for a child (userrole/createuserinrole), asked for by the parent
 * CreatedByUserObjectId. LoginCredentials is null when the user gets no login.
 */
data class CreateUserRoleRequest(@SerializedName("CreatedByUserObjectId") val createdByUserObjectId: Int,
                                 @SerializedName("ChildObjectId") val childObjectId: Int,
                                 @SerializedName("FirstName") val firstName: String,
                                 @SerializedName("LastName") val lastName: String,
                                 @SerializedName("Email") val email: String?,
                                 @SerializedName("PhoneNumber") val phoneNumber: String?,
                                 @SerializedName("Birthday") val birthday: Date?,
                                 @SerializedName("Gender") val gender: Gender,
                                 @SerializedName("RoleType") val roleType: String,
                                 @SerializedName("LoginCredentials") val loginCredentials: RoleUserLoginCredentialsModel?)
