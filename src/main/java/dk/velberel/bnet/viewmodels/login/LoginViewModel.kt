/*
 * Holds the state of the login screen and forwards each login step to the login and user
 * repositories. Username and password are kept in live data and must be set before attemptLogin,
 * sendChallengeRequest or sendChallengeAnswer, which read them with non-null assertions. The
 * methods return nothing; results arrive through the live events at the bottom, each taken from a
 * repository when the view model is built. The view model also keeps the instance guid, the set of
 * logged-in usernames, the login type and a biometrics state that setBiometricsState mirrors into
 * shared preferences.
 */
package dk.velberel.bnet.viewmodels.login

import android.content.SharedPreferences

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velberel.nemborn_shared.components.form.elements.CredentialsModel
import com.velberel.nemborn_shared.utils.event.SingleLiveEvent
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource

import dk.velberel.bnet.biometrics.BiometricsState
import dk.velberel.bnet.models.login.ChallengeRequestResponseDtm
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.repositories.login.interfaces.ILoginRepository
import dk.velberel.bnet.repositories.user.interfaces.IUserRepository
import dk.velberel.bnet.utils.ViewUtils

class LoginViewModel(private val loginRepository: ILoginRepository,
                     private val userRepository: IUserRepository
) : ViewModel() {

    var isTermsOnScreen = false
    var isUserAfterCredntialsCreated = false
    private val TAG = "activity_login"

    /**
     * Read with !! by the login and challenge calls, so an unset value throws NullPointerException
     * there.
     */
    private val usernameInputLiveData: MutableLiveData<String> = MutableLiveData()
    private val passwordInputLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Stays empty until setInstanceGuid or postInstanceGuid stores a value, so savedInstanceGuid
     * returns an empty string before that.
     */
    private var instanceGuid = ""

    var credentialsDialogInputValue: CredentialsModel = CredentialsModel()

    /**
     * A set, so appending the same username twice keeps one entry.
     */
    private var loggedInUsernames = HashSet<String>()

     // NemID and fingerprint
    var loginType: LoginTypeEnum = LoginTypeEnum.CredentialsLogin

    /**
     * Starts as FirstTime in memory only; setBiometricsState changes it and also saves it to
     * preferences.
     */
    var biometricState: BiometricsState = BiometricsState.FirstTime

        fun appendLoggedInUser(username: String){
            loggedInUsernames.add(username)
        }

    /**
     * A null guid sends a challenge request with useEmail false instead of logging in; any other
     * value, even an empty string, goes straight to postLogin.
     */
    fun attemptLogin(instanceGuid: String?){
            if (null == instanceGuid){
                loginRepository.postChallengeRequest(usernameInputLiveData.value!!, passwordInputLiveData.value!!, false)
            } else {
                loginRepository.postLogin(usernameInputLiveData.value!!, passwordInputLiveData.value!!, instanceGuid)
            }
        }


        fun createUserCredentials(username: String, password: String){
            loginRepository.createUserCredentials(username, password)
        }

        fun getInstanceGuid(){
            loginRepository.getInstanceGuid()
        }

        fun getMe() {
            userRepository.getUserProfile()
        }

        /**
         * The getter returns an empty string when nothing is set, so callers never see null from
         * it.
         */
        var passwordInputValue: String?
            get() = passwordInputLiveData.value?: ""
            set(password) { passwordInputLiveData.value = password }
        fun getPasswordReset(username: String){
            loginRepository.getPasswordReset(username)
        }

        val savedInstanceGuid: String? get() = instanceGuid



        val usernameInputValue: String? get() = usernameInputLiveData.value?: ""

        val usernames: HashSet<String>? get() = loggedInUsernames

        /**
         * Uses the given credentials rather than the stored inputs, and passes a null guid through
         * unchanged.
         */
        fun loginWithoutChallenge(username: String, password: String, instanceGuid: String?){
            loginRepository.postLogin(username, password, instanceGuid)
        }

        fun postInstanceGuid(instanceGuid : String?){
            // The guid is stored locally before the post, so a null guid throws in setInstanceGuid
            // and nothing is sent.
            setInstanceGuid(instanceGuid)
            loginRepository.postInstanceGuid(ViewUtils.getDeviceName(), instanceGuid)
        }

        fun sendChallengeAnswer(activationCode: String){
            loginRepository.putChallengeAnswer(usernameInputLiveData.value!!, passwordInputLiveData.value!!, activationCode)
        }

        fun sendChallengeRequest(useEmail: Boolean, sharedPreferences: SharedPreferences){
            // when a user requests a challenge, we invalidate any earlier created instanceGuids.
            sharedPreferences.edit().putString("instanceguid", "").apply()

            loginRepository.postChallengeRequest(usernameInputLiveData.value!!, passwordInputLiveData.value!!, useEmail)
        }

        fun sendTermsOfAgreementAnswer(userId: Int, termsOfServiceId: String?){
            userRepository.postTermsOfAgreementAnswer(userId, termsOfServiceId)
        }

        fun setBiometricsState(sharedPreferences: SharedPreferences, biometricState: BiometricsState){

            // save biometrics state to preferences
            sharedPreferences.edit().putString("biometrics_state_status", biometricState.name).apply()

            this.biometricState = biometricState
        }

        fun setInstanceGuid(instanceGuid: String?){
            this.instanceGuid = instanceGuid!!
        }

        var loggedInUsers: HashSet<String>
            get() = loggedInUsernames
            // Keeps the caller's set by reference, so appendLoggedInUser later adds to that same
            // set. usernames also returns this live set.
            set(usernames) { this.loggedInUsernames = usernames }

        fun setUserNameInputValue(username: String){
            usernameInputLiveData.value = username
        }

    /**
     * These repository events are read once at construction; observers of these properties see
     * whatever the repository posts after each call above.
     */
    val getPostLoginLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = loginRepository.getPostLoginLiveEvent()

    val challengeRequestLiveEvent: SingleLiveEvent<RequestResponseResource<ChallengeRequestResponseDtm>> = loginRepository.getChallengeRequestLiveEvent()

    val challengeAnswerLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = loginRepository.getChallengeAnswerLiveEvent()

    val userCredentialLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = loginRepository.getCreateCredentialsLiveEvent()

    val getRetrieveInstanceGuidLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = loginRepository.getInstanceGuidLiveEvent()

    val getSendInstanceGuidLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = loginRepository.getSendInstanceGuidLiveEvent()

    val getPasswordResetLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = loginRepository.getPasswordResetLiveEvent()

    /**
     * getMe and sendTermsOfAgreementAnswer report their results through these two user repository
     * events.
     */
    val getMeLiveEvent : SingleLiveEvent<RequestResponseResource<Profile>> = userRepository.profileMeLiveEvent

    val getTermsOfAgreementLiveEvent: SingleLiveEvent<RequestResponseResource<String>> = userRepository.termsResponseLiveEvent

}
