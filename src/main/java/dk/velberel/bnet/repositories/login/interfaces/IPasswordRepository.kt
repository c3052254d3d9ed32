/*
 * Declares a password reset request for a username, whose String result is observed through
 * getPasswordResetLiveEvent.
 */
package dk.velberel.bnet.repositories.login.interfaces

import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface IPasswordRepository {

    fun getPasswordReset(username:String)

    fun getPasswordResetLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>

}
