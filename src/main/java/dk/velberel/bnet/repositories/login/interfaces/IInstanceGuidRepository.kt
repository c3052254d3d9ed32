/*
 * Declares fetching an instance GUID and posting one, which may be null, for a name. Both calls
 * return nothing and report through their own String-typed SingleLiveEvent getter.
 */
package dk.velberel.bnet.repositories.login.interfaces

import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface IInstanceGuidRepository {

    fun getInstanceGuid()
    fun postInstanceGuid(name:String, instanceGuid:String?)

    fun getInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>
    fun getSendInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>

}
