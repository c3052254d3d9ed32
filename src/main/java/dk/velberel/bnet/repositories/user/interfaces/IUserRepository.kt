/*
 * Extends the terms contract with a profile fetch whose Profile result is exposed as
 * profileMeLiveEvent rather than returned.
 */
package dk.velberel.bnet.repositories.user.interfaces

import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.models.profile.Profile

interface IUserRepository: ITermsOfAgreementRepository {

    fun getUserProfile()

    val profileMeLiveEvent: SingleLiveEvent<RequestResponseResource<Profile>>

}
