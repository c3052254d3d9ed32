/*
 * Declares posting a terms acceptance for a user, where the terms id may be null, with the String
 * result exposed as termsResponseLiveEvent.
 */
package dk.velberel.bnet.repositories.user.interfaces

import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

interface ITermsOfAgreementRepository {

    fun postTermsOfAgreementAnswer(userId:Int, termsOfServiceId:String?)

    val termsResponseLiveEvent: SingleLiveEvent<RequestResponseResource<String>>

}
