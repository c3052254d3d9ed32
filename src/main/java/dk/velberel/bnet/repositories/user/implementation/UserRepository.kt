/*
 * Fetches the current user's profile and posts terms-of-service acceptance through
 * VolleyFeedHandles, turning each callback into a RequestResponseResource on a SingleLiveEvent.
 * Every call first publishes a loading state, and the listener then replaces it with success or
 * with an error that carries the status code. Each operation writes to one shared event, so
 * overlapping calls overwrite each other, and the last callback to arrive decides the final value.
 */
package dk.velberel.bnet.repositories.user.implementation

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.repositories.user.interfaces.IUserRepository

class UserRepository:IUserRepository {

    companion object {
        /**
         * Shared instance typed as the interface, so callers using it see only IUserRepository
         * members.
         */
        val instance: IUserRepository = UserRepository()
    }

    private val volleyFeedHandles: VolleyFeedHandles = VolleyFeedHandles()

    private val profileMeLiveData: SingleLiveEvent<RequestResponseResource<Profile>> = SingleLiveEvent()
    override val termsResponseLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = SingleLiveEvent()

    override fun getUserProfile() {

        profileMeLiveData.value = RequestResponseResource.loading(null)

        volleyFeedHandles.getMe(object : OnRequestListener<Profile> {
            override fun onError(error: String?, statusCode: Int, errorBody: ByteArray?) {
                profileMeLiveData.value = RequestResponseResource.error(error, null, statusCode)
            }

            override fun onRequestResponse(response: Profile?) {
                profileMeLiveData.value = RequestResponseResource.success(response)
            }
        })

    }

    override fun postTermsOfAgreementAnswer(userId: Int, termsOfServiceId: String?) {

        // Loading and error carry an empty string as data, unlike the profile call, which uses
        // null.
        termsResponseLiveEvent.value = RequestResponseResource.loading("")

        volleyFeedHandles.postTermsOfAgreementAccept(userId, termsOfServiceId, object :OnRequestListener<String> {
            override fun onError(error: String?, statusCode: Int, errorBody: ByteArray?) {
                termsResponseLiveEvent.value = RequestResponseResource.error(error, "", statusCode)
            }

            override fun onRequestResponse(response: String?) {
                termsResponseLiveEvent.value = RequestResponseResource.success(response)
            }
        })

    }

    override val profileMeLiveEvent: SingleLiveEvent<RequestResponseResource<Profile>>
        get() = profileMeLiveData
}
