/*
 * Declares a request/answer pair: postChallengeRequest sends credentials plus a useEmail flag, and
 * putChallengeAnswer sends credentials plus an smscode. Neither returns a value, so results are
 * read from the two SingleLiveEvent getters.
 */
package dk.velberel.bnet.repositories.login.interfaces

import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.models.login.ChallengeRequestResponseDtm

interface IChallengeRepository {

    fun postChallengeRequest(username:String, password:String, useEmail:Boolean)
    fun putChallengeAnswer(username:String, password:String, smscode:String)

    fun getChallengeRequestLiveEvent(): SingleLiveEvent<RequestResponseResource<ChallengeRequestResponseDtm>>
    fun getChallengeAnswerLiveEvent(): SingleLiveEvent<RequestResponseResource<String>>

}
