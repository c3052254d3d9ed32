/*
 * Describes one role user as read by Gson, with the birthday held as a Date and an optional nested
 * set of login credentials that may be null.
 */
package dk.velberel.bnet.models.usermanagement

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class RoleUserModel(@SerializedName("ObjectId") val objectId: Long,
                         @SerializedName("FirstName") val firstName: String,
                         @SerializedName("LastName") val lastName: String,
                         @SerializedName("DisplayName") val displayName: String,
                         @SerializedName("Email") val email: String,
                         @SerializedName("PhoneNumber") val phoneNumber: String,
                         @SerializedName("Birthday") val birthday: Date,
                         @SerializedName("Gender") val gender: Gender,
                         @SerializedName("RoleType") val roleType: String,
                         @SerializedName("LoginCredentials") val loginCredentials: RoleUserLoginCredentialsModel?): Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and
     * copy() always starts it at false again.
     */
    var hasAccess: Boolean = false
}
