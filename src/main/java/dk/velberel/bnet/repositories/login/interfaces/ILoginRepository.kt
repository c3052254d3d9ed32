/*
 * Combines the challenge, password-reset and instance-GUID contracts with credential creation and
 * login, where the instance GUID may be null. Results come back only through String-typed
 * SingleLiveEvent getters.
 */
package dk.velberel.bnet.repositories.login.interfaces

import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface ILoginRepository: IChallengeRepository, IPasswordRepository, IInstanceGuidRepository {

    fun createUserCredentials(username:String, password:String)
    fun postLogin(username:String, password:String, instanceGuid:String?)

    fun getCreateCredentialsLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getPostLoginLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>

}
