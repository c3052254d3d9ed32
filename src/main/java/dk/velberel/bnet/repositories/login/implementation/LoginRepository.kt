/*
 * Wraps the login-related network calls of VolleyFeedHandles and reports each call on its own
 * SingleLiveEvent. Every request method first sets its event to a loading state. It then passes
 * VolleyFeedHandles an OnRequestListener, whose onRequestResponse or onError replaces that state
 * with a success or with an error holding the status code. Callers observe the event from the
 * matching getter, and because each operation has a separate event, results of one call never
 * reach observers of another. The companion object holds a shared instance.
 */
package dk.velberel.bnet.repositories.login.implementation

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.models.login.ActivationType
import dk.velberel.bnet.models.login.ChallengeRequestResponseDtm
import dk.velberel.bnet.repositories.login.interfaces.ILoginRepository
import java.nio.charset.StandardCharsets

internal class LoginRepository : ILoginRepository {

    private val volleyFeedHandles = VolleyFeedHandles()
    /**
     * There is one event per operation. Repeating a call to the same method reuses its event, so
     * the later outcome overwrites the earlier one.
     */
    private val postLoginLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    private val challengeAnswerLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    /**
     * This event carries a ChallengeRequestResponseDtm rather than a String, so the useEmail flag
     * of the request travels with its result.
     */
    private val challengeRequestLiveData =
        SingleLiveEvent<RequestResponseResource<ChallengeRequestResponseDtm>>()
    private val passwordResetLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    private val instanceGuidLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    private val sendInstanceGuidLiveData = SingleLiveEvent<RequestResponseResource<String>>()
    private val createUserCredentialsLiveData = SingleLiveEvent<RequestResponseResource<String>>()

    override fun createUserCredentials(username: String, password: String) {
        // The loading state carries an empty string as data, as it does for every String event
        // here. Only the challenge request starts with null.
        createUserCredentialsLiveData.value = RequestResponseResource.loading("")
        volleyFeedHandles.putUserCredentials(username, password,
            object : OnRequestListener<String> {
                override fun onRequestResponse(data: String?) {
                    createUserCredentialsLiveData.value =
                        RequestResponseResource.success(data = data)
                }

                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    // Errors from this call carry an empty string as data, so observers get only
                    // the message and the status code. Only the password reset error passes the
                    // response body.
                    createUserCredentialsLiveData.value =
                        RequestResponseResource.error(error, "", statusCode)
                }
            })
    }

    override fun getChallengeAnswerLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> =
        challengeAnswerLiveData

    override fun getChallengeRequestLiveEvent() =
        challengeRequestLiveData

    override fun getCreateCredentialsLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> =
        createUserCredentialsLiveData

    /**
     * Fetches an instance GUID and publishes the result on instanceGuidLiveData, which is separate
     * from the event that postInstanceGuid fills.
     */
    override fun getInstanceGuid() {
        instanceGuidLiveData.value = RequestResponseResource.loading("")
        volleyFeedHandles.getInstanceGuid(object : OnRequestListener<String> {
            override fun onRequestResponse(data: String?) {
                instanceGuidLiveData.value = RequestResponseResource.success(data = data)
            }

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                instanceGuidLiveData.value =
                    RequestResponseResource.error(error, "", statusCode)
            }
        })
    }

    override fun getInstanceGuidLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> =
        instanceGuidLiveData

    override fun getPasswordReset(username: String) {
        passwordResetLiveData.value = RequestResponseResource.loading("")
        volleyFeedHandles.getPasswordReset(username, object : OnRequestListener<String> {
            override fun onRequestResponse(data: String?) {
                passwordResetLiveData.value = RequestResponseResource.success(data = data)
            }

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                // Unlike the other String operations, this error keeps the response body, decoded
                // as UTF-8, so the caller can read any detail it holds. A missing body becomes an
                // empty string.
                passwordResetLiveData.value = RequestResponseResource.error(error,
                    data?.toString(StandardCharsets.UTF_8) ?: "",
                    statusCode)
            }
        })
    }

    override fun getPasswordResetLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return passwordResetLiveData
    }

    override fun getPostLoginLiveEvent(): SingleLiveEvent<RequestResponseResource<String>> {
        return postLoginLiveData
    }

    override fun getSendInstanceGuidLiveEvent() = sendInstanceGuidLiveData

    override fun postChallengeRequest(username: String, password: String, useEmail: Boolean) {
        // The loading state uses null data because the payload type here is
        // ChallengeRequestResponseDtm, not String.
        challengeRequestLiveData.value = RequestResponseResource.loading(null)
        volleyFeedHandles.postChallenge(
            username,
            password,
            useEmail,
            object : OnRequestListener<ActivationType> {
                // The error still carries useEmail, paired with a null activation type, so
                // observers know which useEmail setting the failed request used.
                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    challengeRequestLiveData.value =
                        RequestResponseResource.error(
                            error,
                            ChallengeRequestResponseDtm(null, useEmail),
                            statusCode
                        )
                }

                // The ActivationType from the listener is paired with the useEmail flag that was
                // passed in, so observers get both in one value. A null ActivationType is wrapped
                // as it is.
                override fun onRequestResponse(data: ActivationType?) {
                    challengeRequestLiveData.value =
                        RequestResponseResource.success(
                            ChallengeRequestResponseDtm(
                                data,
                                useEmail
                            )
                        )
                }
            })
    }

    /**
     * instanceGuid may be null and is forwarded unchanged. The outcome goes to
     * sendInstanceGuidLiveData, read through getSendInstanceGuidLiveEvent.
     */
    override fun postInstanceGuid(name: String, instanceGuid: String?) {
        sendInstanceGuidLiveData.value = RequestResponseResource.loading("")
        volleyFeedHandles.postInstanceGuid(name,
            instanceGuid,
            object : OnRequestListener<String> {
                override fun onRequestResponse(data: String?) {
                    sendInstanceGuidLiveData.value = RequestResponseResource.success(data = data)
                }

                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    sendInstanceGuidLiveData.value =
                        RequestResponseResource.error(error, "", statusCode)
                }
            })
    }

    /**
     * instanceGuid is optional and is forwarded as given. A success carries the response string
     * unchanged, and that string may be null.
     */
    override fun postLogin(username: String, password: String, instanceGuid: String?) {
        postLoginLiveData.value = RequestResponseResource.loading("")
        volleyFeedHandles.postLogin(username, password, instanceGuid,
            object : OnRequestListener<String> {
                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    postLoginLiveData.value = RequestResponseResource.error(error, "", statusCode)
                }

                override fun onRequestResponse(data: String?) {
                    postLoginLiveData.value = RequestResponseResource.success(data = data)
                }

            })
    }

    /**
     * Sends smscode together with the same username and password. The outcome goes to
     * challengeAnswerLiveData, which getChallengeAnswerLiveEvent exposes.
     */
    override fun putChallengeAnswer(username: String, password: String, smscode: String) {
        challengeAnswerLiveData.value = RequestResponseResource.loading("")
        volleyFeedHandles.putChallenge(username, password, smscode,
            object : OnRequestListener<String> {
                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    challengeAnswerLiveData.value =
                        RequestResponseResource.error(error, "", statusCode)
                }

                override fun onRequestResponse(data: String?) {
                    challengeAnswerLiveData.value = RequestResponseResource.success(data = data)
                }

            })
    }

    /**
     * The shared instance is created when the companion object is first accessed, so every caller
     * that uses it shares the same events.
     */
    companion object {
        /***
         * Singleton instance
         */
        val instance = LoginRepository()
    }
}
