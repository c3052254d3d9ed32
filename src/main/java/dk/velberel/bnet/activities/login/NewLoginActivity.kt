/*
 * Runs the login screen: the user signs in with username and password, a stored biometric login,
 * or a NemID activity, and each route then loads the profile, registers the device's instance guid
 * and opens the main activity. Clicks and dialog callbacks call LoginViewModel, and the view
 * model's live events come back through one Observer each to the on…Response handlers. A
 * successful password or fingerprint login goes: post login, getMe, instance guid fetch or post
 * when needed, AppCacheUtils.loadLoginData, doneLoading, optional fingerprint offer,
 * switchToMainActivity. State is shared through the view model, default SharedPreferences and
 * PrefUtils keys such as "instanceguid", "biometrics_state_status" and the logged-in user list.
 */
package dk.velberel.bnet.activities.login

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.velberel.nemborn_shared.api.interfaces.OnRequestListener
import com.velberel.nemborn_shared.components.form.elements.CredentialsModel
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener
import com.velberel.nemborn_shared.components.form.models.GenericModal
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.utils.repo.RepoRequestStatusType
import com.velberel.nemborn_shared.utils.repo.RequestResponseResource
import com.velberel.nemborn_shared.utils.style.Branding
import com.velberel.nemborn_shared.utils.style.NBStyle
import com.google.gson.GsonBuilder
import com.lokalise.sdk.LokaliseContextWrapper
import dk.velberel.bnet.R
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.api.StatusCodeType
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.api.VolleySingleton
import dk.velberel.bnet.biometrics.BiometricsLoginController
import dk.velberel.bnet.biometrics.BiometricsState
import dk.velberel.bnet.biometrics.IBiometricCallbackListener
import dk.velberel.bnet.models.login.ChallengeRequestResponseDtm
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.utils.AppCacheUtils
import dk.velberel.bnet.utils.ConfigUtils
import dk.velberel.bnet.utils.ConnectionUtils
import dk.velberel.bnet.utils.PrefUtils
import dk.velberel.bnet.utils.Security
import dk.velberel.bnet.utils.ViewUtils
import dk.velberel.bnet.utils.compatibility.LoginCompatibilityConverter
import dk.velberel.bnet.viewmodels.login.LoginTypeEnum
import dk.velberel.bnet.viewmodels.login.LoginViewModel
import dk.velberel.bnet.viewmodels.login.LoginViewModelFactory
import dk.velberel.bnet.views.dialogbuilders.ILoginDialogCallback
import dk.velberel.bnet.views.dialogbuilders.LoginDialogBuilderManager
import dk.velberel.bnet.views.dialogs.CustomInputDialogBuilder
import dk.velberel.bnet.views.login.CustomCredentialsComponentView
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Acts as the click listener for its own views, the credentials form's model source, the
 * AppCacheUtils load listener, the login dialogs' callback and the biometric controller's
 * callback, so most flows leave and re-enter through these overrides.
 */
class NewLoginActivity : LoginFlatBase(), View.OnClickListener, OnGetContainerModelListener, AppCacheUtils.OnLoadListener, ILoginDialogCallback, IBiometricCallbackListener {

    /**
     * Request code given to startActivityForResult for NemIdActivity; onActivityResult only reacts
     * when the returned requestCode equals this value.
     */
    private val NEM_ID_LOGIN_RESULT_CODE: Int = 1

    //ViewModel properties
    private lateinit var viewModel: LoginViewModel
    /**
     * Default SharedPreferences, set in onCreate before initViews, because setupshowBiometicButton
     * in initViews reads the biometric state from it.
     */
    private lateinit var sharedPrefs: SharedPreferences
    /**
     * Assigned in onResume only when terms are not on screen and only on API 23 and up; every call
     * on it (icon click, prompt, toggle, finish) must come after such a resume or the lateinit
     * access throws.
     */
    private lateinit var biometricsController: BiometricsLoginController
    /**
     * Preference key for the serialized ArrayList of usernames that have logged in on this device;
     * written by saveUsernameToLoggedInUserList and read back in startCredentialsLoginProcess.
     */
    private val LOGGED_IN_USER_NAMES = "loggedinUsernames"
    private val proxyToken = null
    /**
     * Shared builder for every login dialog; onCreate gives it this activity as callback and
     * context before any dialog can be built.
     */
    private val dialogBuilder: LoginDialogBuilderManager = LoginDialogBuilderManager()

    //UI properties
    private var mChallengeDialog: CustomInputDialogBuilder? = null
    /**
     * One Observer per live event, held in fields so each observe call in observeViewModels
     * registers the same object; every lambda passes this activity into its handler.
     */
    private val postLoginObserver = Observer<RequestResponseResource<String>> { resource -> onPostLoginResponse(this, resource) }
    private val challengeRequestObserver = Observer<RequestResponseResource<ChallengeRequestResponseDtm>> { resource -> onChallengeRequestResponse(this, resource) }
    private val challengeAnswerObserver = Observer<RequestResponseResource<String>> { resource -> onChallengeAnswerResponse(this, resource) }
    private val userCredentialsObserver = Observer<RequestResponseResource<String>> { resource -> onUserCredentialsResponse(this, resource) }
    private val forgotPasswordObserver = Observer<RequestResponseResource<String>> { resource -> onForgotPasswordResponse(this, resource) }
    private val userMeProfileObserver = Observer<RequestResponseResource<Profile>> { resource -> onUserMeProfileResponse(this, resource) }
    private val retrieveInstanceGuidObserver = Observer<RequestResponseResource<String>> { resource -> onRetrieveInstanceGuidResponse(this, resource) }
    private val sendInstanceGuidObserver = Observer<RequestResponseResource<String>> { resource -> onSendInstanceGuidResponse(this, resource) }

    /**
     * View references are lateinit and bound in initViews, so nothing may touch them before
     * onCreate has run initViews.
     */
    private lateinit var mIvBackground: ImageView
    private lateinit var mTvLoginButton: TextView
    private lateinit var mTvNemIdLogin: TextView
    private lateinit var mTvBiometricIdLogin: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mCredentialsComponentView: CustomCredentialsComponentView
    private lateinit var mIvFingerprintShower: ImageView

    /**
     * Wraps the base context with LokaliseContextWrapper so strings come from Lokalise; newBase!!
     * throws if the system passes null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters below: prefs before initViews (biometric icon), views before listeners and
        // observers, and the view model before anything reads its fields.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_login)
        window.statusBarColor = NBStyle.Color.navigationbar_buttons.intValue()
        // Asks for external storage write permission on every creation; the result is not awaited
        // before login setup continues.
        ViewUtils.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)

        //Convert user from older version
        val converter = LoginCompatibilityConverter()
        // Migrates an older fingerprint setting into the "biometrics_state_status" preference
        // before anything reads that key.
        converter.convertBiometricsStatusFromOldFingerprint(sharedPrefs)

        //Initialize the viewModel
        viewModel = ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
        // Starts as a credentials login; NemID, fingerprint and credentials flows each set
        // loginType again before their requests, and the response handlers branch on it.
        viewModel.loginType = LoginTypeEnum.CredentialsLogin
        dialogBuilder.setDialogInterfaceCallback(this)
        dialogBuilder.setContext(this)

        //Properties and view setup
        initViews()
        setupViewListeners()
        observeViewModels()
        // Pre-fills the username with the last one saved by switchToMainActivity after a
        // credentials login; an empty string when none is stored.
        val lastAuthenticatedUsername = PrefUtils.getFromPrefs(this, "last_authenticated_username", "")
        mCredentialsComponentView.setUsername(lastAuthenticatedUsername!!)
        // The style guide is also requested again in every onResume, so on first launch it is
        // fetched twice.
        requestStyleGuide()
    }

    override fun onResume() {
        super.onResume()
        // The language is set before refreshViewValues so the re-read button texts follow it.
        ViewUtils.setActivityLanguage(this)
        // The background image covers the form on each resume until requestStyleGuide answers, on
        // success or error, and readyToShowView hides it.
        mIvBackground.visibility = View.VISIBLE
        requestStyleGuide()
        refreshViewValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // BiometricsState.valueOf throws IllegalArgumentException if the stored text is not a
            // constant name; an absent key gives FirstTime.
            val biometricsState = BiometricsState.valueOf(sharedPrefs.getString("biometrics_state_status", "FirstTime")!!)

            // When terms are on screen the controller is not rebuilt and the previous instance, if
            // any, stays in place.
            if(!viewModel.isTermsOnScreen){
                biometricsController = BiometricsLoginController(biometricsState, sharedPrefs, this, this)
            }
            viewModel.biometricState = biometricsState

            // FirstTime hides the toggle; Off, On and ActivateOnLogin show it with the label
            // chosen by setupFingerprintView.
            if (biometricsState == BiometricsState.FirstTime) {
                mTvBiometricIdLogin.visibility = View.GONE
            } else {
                mTvBiometricIdLogin.visibility = View.VISIBLE
                setupFingerprintView()
            }
        }
        // Runs on every API level, unlike the block above, and shows the inline biometric icon
        // only when the stored state is On.
        setupshowBiometicButton()
    }

    override fun onStart() {
        super.onStart()
    }


    /**
     * Methods related to the view's lifecycle
     */
    private fun initViews() {
        // Binds each view from activity_new_login; these ids are also the keys onClick switches
        // on.
        mIvBackground = findViewById(R.id.login_background)
        mTvLoginButton = findViewById(R.id.textview_login_login_button)
        mTvNemIdLogin = findViewById(R.id.textview_login_nemid)
        //If NemID is not active in Config hide it.
        if (Config.hasNemId) {
            mTvNemIdLogin.visibility = View.VISIBLE
        } else {
            mTvNemIdLogin.visibility = View.GONE
        }
        mTvBiometricIdLogin = findViewById(R.id.textview_login_fingerprint_toggle)
        mProgressBar = findViewById(R.id.progressbar_login)
        mCredentialsComponentView = findViewById(R.id.linearLayout_container_login_credentials)
        mIvFingerprintShower = findViewById(R.id.imageview_login_fingerprint_shower)

        // The inline fingerprint icon opens the prompt directly; below API 23 the click does
        // nothing.
        mCredentialsComponentView.ivBiometric.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                biometricsController.showFingerprintPromptDialog()
            }
        }

        // Needs sharedPrefs already assigned, which is why onCreate reads preferences before
        // calling initViews.
        setupshowBiometicButton()
        styleUI()
    }

    private fun observeViewModels() {
        /**
         * Observe all ViewModel LiveEvents.
         */
        viewModel.getPostLoginLiveEvent.observe(this, postLoginObserver)
        viewModel.challengeRequestLiveEvent.observe(this, challengeRequestObserver)
        viewModel.challengeAnswerLiveEvent.observe(this, challengeAnswerObserver)
        viewModel.userCredentialLiveEvent.observe(this, userCredentialsObserver)
        viewModel.getPasswordResetLiveEvent.observe(this, forgotPasswordObserver)
        viewModel.getRetrieveInstanceGuidLiveEvent.observe(this, retrieveInstanceGuidObserver)
        viewModel.getSendInstanceGuidLiveEvent.observe(this, sendInstanceGuidObserver)
        viewModel.getMeLiveEvent.observe(this, userMeProfileObserver);
    }

    private fun setupViewListeners() {
        /**
         * Setup listeners on clickable and/or input views.
         */
        mTvLoginButton.setOnClickListener(this)
        mTvNemIdLogin.setOnClickListener(this)
        mTvBiometricIdLogin.setOnClickListener(this)
        mIvFingerprintShower.setOnClickListener(this)
        mCredentialsComponentView.setOnContainerGetListener(this)
        mCredentialsComponentView.setContainerOnClickListener(this)
    }

    private fun styleUI() {
        /**
         * Uses NBStyle to style all views applicable on the screen.
         */
        NBStyle.textView(mTvLoginButton, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_colored_backgroound)
        NBStyle.backgroundColor(mTvLoginButton, NBStyle.Color.login_button)

        NBStyle.textView(mTvBiometricIdLogin, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_colored_backgroound)
        NBStyle.textView(mTvNemIdLogin, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_colored_backgroound)

        mCredentialsComponentView.styleUI()
    }

    private fun setupshowBiometicButton(){
        // Same preference read as in onResume; the icon is visible only for On, so ActivateOnLogin
        // and FirstTime hide it.
        val biometricsState = BiometricsState.valueOf(sharedPrefs.getString("biometrics_state_status", "FirstTime")!!)
        if(biometricsState == BiometricsState.On){
            mCredentialsComponentView.ivBiometric.visibility = View.VISIBLE
        }else{
            mCredentialsComponentView.ivBiometric.visibility = View.GONE
        }
    }

    private fun setupFingerprintView() {
        // Off offers activation; any other state, including ActivateOnLogin, shows the remove
        // label.
        when (viewModel.biometricState) {
            BiometricsState.Off -> {
                mTvBiometricIdLogin.text = getString(R.string.login_biometrics_fingerprint_activate)
            }
            else -> {
                mTvBiometricIdLogin.text = getString(R.string.login_biometrics_fingerprint_remove)
            }
        }
    }

    private fun readyToShowView(){
        // Called from both branches of the style guide request so the form is revealed even when
        // branding cannot be loaded.
        mIvBackground.visibility = View.GONE
    }

    private fun requestStyleGuide() {
        // On success the brand is reloaded, the REST API path is taken from it (empty string when
        // the brand has none), the views restyled and then revealed.
        VolleyFeedHandles().styleGuide(object : OnRequestListener<Branding> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                readyToShowView()
            }

            override fun onRequestResponse(data: Branding) {
                NBStyle.reLoadBrand(data, this@NewLoginActivity)
                NBVariables.parentApp.restApi = NBStyle.brand().path_rest_api ?: ""
                styleUI()
                readyToShowView()
            }
        })
    }

    private fun refreshViewValues() {
        // Re-reads the button texts and lets the credentials view refresh its own, so a language
        // change shows on resume.
        mTvLoginButton.text = getString(R.string.login_button_login)
        mTvNemIdLogin.text = getString(R.string.Login_med_NemID)
        mCredentialsComponentView.refreshText()
    }



    /**
     * Button onClick listener for all clickable views.
     */
    override fun onClick(view: View?) {
        // A null view or an id not listed here is ignored.
        when (view?.id) {
            R.id.textview_login_login_button -> {
                // The login button does nothing until both fields hold text; the values come from
                // onContainerModelGet, not from the views.
                if (!viewModel.usernameInputValue.isNullOrEmpty() && !viewModel.passwordInputValue.isNullOrEmpty()) {
                    startCredentialsLoginProcess()
                }
            }
            R.id.textview_login_nemid -> loginWithNemId()
            R.id.textview_login_fingerprint_toggle -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                handleToggleFingerprintActivation()
            }
            // The forgot-password dialog is pre-filled with the username typed so far, which may
            // be null.
            R.id.textview_login_forgot_password -> dialogBuilder.buildForgotPasswordDialog(viewModel.usernameInputValue)
            R.id.imageview_login_fingerprint_shower -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showFingerprintPrompt()
            }
        }
    }

    /**
     * Method to start a loginProcess with username and password.
     */
    private fun startCredentialsLoginProcess() {
        // Set again here because a fingerprint or NemID attempt may have changed it; the
        // post-login handler uses it to pick the 409 branch.
        viewModel.loginType = LoginTypeEnum.CredentialsLogin
        // Without a connection only a toast is shown and no request is made.
        if (!ConnectionUtils.hasInternetConnection(this)) {
            Toast.makeText(this, resources.getString(R.string.login_error_no_internet), Toast.LENGTH_LONG).show()
        } else {
            val username = viewModel.usernameInputValue
            val password = viewModel.passwordInputValue
            // The guid defaults to an empty string when none is stored; the login request carries
            // it either way.
            var instanceGuid: String? = ""

            //The demo account logs in with a fixed instance guid.
            instanceGuid = if (username?.lowercase() == "sampleaccount") {
                if (password == "DEMO_PASSWORD_PLACEHOLDER"){
                    "00000000-0000-0000-0000-000000000000"
                }else{
                    PrefUtils.getFromPrefs(this, "instanceguid", "")
                }
            }else{
                PrefUtils.getFromPrefs(this, "instanceguid", "")
            }

            // The saved list is cast back to ArrayList<String>, matching what
            // saveUsernameToLoggedInUserList writes; a null result gives an empty set, and the
            // HashSet drops duplicates.
            val loggedInUserDto = PrefUtils.getSerializeable(this, LOGGED_IN_USER_NAMES) as ArrayList<String>?
            val userNameSet = HashSet<String>().apply {
                if(loggedInUserDto != null){
                    addAll(loggedInUserDto)
                }
            }
            viewModel.loggedInUsers = userNameSet
            // Both values were checked non-empty in onClick, so the !! calls cannot fail on this
            // path; the answer arrives in onPostLoginResponse.
            viewModel.loginWithoutChallenge(viewModel.usernameInputValue!!, viewModel.passwordInputValue!!, instanceGuid)
        }
    }

    private fun loginWithNemId() {
        // The token comes back in onActivityResult under the request code above.
        val nemIdActivityIntent = Intent(this, NemIdActivity::class.java)
        startActivityForResult(nemIdActivityIntent, NEM_ID_LOGIN_RESULT_CODE)
    }



    /**
     * Postlogin observer that will be called when the viewModel either recieves an Error or Post callback.
     */
    private fun onPostLoginResponse(activity: NewLoginActivity, resource: RequestResponseResource<String>) {
        // LOADING shows the spinner; SUCCESS hides it and asks for the profile, which continues in
        // onUserMeProfileResponse.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                activity.switchProgressLoading(false)
                activity.viewModel.getMe();
            }
            RepoRequestStatusType.ERROR -> {
                //If viewModel.loginType == Fingerprintlogin and error's (other than 409), open the fingerprint dialog again
                if (activity.viewModel.loginType == LoginTypeEnum.FingerprintLogin && resource.statusCode != 409 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.biometricsController.showFingerprintPromptDialog()
                }

                activity.switchProgressLoading(false)
                when (resource.statusCode) {

                    // The server sends a generic modal definition as JSON in the message;
                    // showGenericModal parses and shows it.
                    251 -> activity.showGenericModal(resource.message, resource.statusCode.toString())

                    401 -> {
                            activity.resetFormWithError(activity.getString(R.string.login_error_wrong_credentials))
                    }
                    // A 409 on a password login starts two-factor: a challenge is requested and
                    // answered in onChallengeRequestResponse; on a fingerprint login it means the
                    // stored login is invalid and is removed.
                    409 -> {
                        when ( activity.viewModel.loginType) {
                            LoginTypeEnum.CredentialsLogin -> {
                                activity.viewModel.sendChallengeRequest(false, activity.sharedPrefs)
                            }
                            LoginTypeEnum.FingerprintLogin -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity.resetFormWithError(activity.getString(R.string.login_error_invalid_fingerprint))
                                    activity.removeFingerprintLogin()
                                } else {
                                    activity.resetFormWithError(activity.getString(R.string.login_error_generic))
                                }
                            }
                            else -> {
                                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
                            }
                        }
                    }

                    403 -> {
                        // Access-closed message formatted with the solution name; the dialog only
                        // closes itself.
                        ViewUtils.showMessageOKCancel(activity, String.format(activity.getString(R.string.login_error_closed_app_access), activity.getString(R.string.solution_name)), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    }
                    else -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_generic))
                    }
                }
            }
            RepoRequestStatusType.LOADING -> {
                    activity.switchProgressLoading(true)
            }
            null -> {
                // A resource without a status is treated as a generic failure.
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
        }
    }

//Login types:{Credentials, Fingerprint or Nemid}------------------------------------------------------------------------------------------------------------

    /**
     * Nemid login.
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the NemID request code is handled, and only when the result is RESULT_OK;
        // cancellation leaves the screen as it was.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            NEM_ID_LOGIN_RESULT_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val token = data?.getStringExtra("token")
                    // The returned token is set on the shared Volley instance so getMe and later
                    // calls are made as that user.
                    VolleySingleton.getInstance().setToken(token)
                    // Set before getMe so onUserMeProfileResponse and doneLoading take the NemID
                    // branches.
                    viewModel.loginType = LoginTypeEnum.NemIdLogin
                    viewModel.getMe()
                }
            }
        }
    }

    /**
     * Biometics login.
     */

    override fun hasUserAllowedFingerprint(hasUserAllowedFingerprint: Boolean) {
        // One editor collects both writes and is applied once, before leaving for the main
        // activity in either case.
        val editor = sharedPrefs.edit()
        if (hasUserAllowedFingerprint) {
            viewModel.setBiometricsState(sharedPrefs, BiometricsState.On)
            val security = Security.getInstance(this)
            // The password typed in this login is encrypted under "password_key" and stored with
            // the username, so a later fingerprint success can replay them.
            editor.putString("encrypted_password", security.encryptString("password_key", viewModel.passwordInputValue))
            editor.putString("username_storage_new", viewModel.usernameInputValue)
        } else {
            viewModel.setBiometricsState(sharedPrefs, BiometricsState.Off)
        }
        editor.apply()
        switchToMainActivity(viewModel.usernameInputValue)
    }


    @RequiresApi(Build.VERSION_CODES.M)
    override fun showFingerprintPrompt() {
        // Requires that onResume built the controller on API 23 or later.
        biometricsController.showFingerprintPromptDialog()
    }

    /**
     * Toggle fingerprint as an option for login.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun handleToggleFingerprintActivation() {
        // Off: if no biometric is enrolled, a dialog leads to security settings; otherwise
        // activation is confirmed and the state becomes ActivateOnLogin, so the next successful
        // login stores the credentials in doneLoading.
        when (viewModel.biometricState) {
            BiometricsState.Off -> {
                when (biometricsController.getBiometricManagerAuth()) {
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> dialogBuilder.buildSecuritySettingsDialog()
                    else -> {
                        dialogBuilder.buildFingerprintActivateDialog()
                        viewModel.setBiometricsState(sharedPrefs, BiometricsState.ActivateOnLogin)
                        mTvBiometricIdLogin.text = getString(R.string.login_biometrics_fingerprint_remove)
                    }
                }
            }
            // On and ActivateOnLogin both ask before removing; FirstTime does nothing.
            BiometricsState.On -> {
                dialogBuilder.buildConfirmRemoveFingerprintLoginDialog()
            }
            BiometricsState.ActivateOnLogin -> {
                dialogBuilder.buildConfirmRemoveFingerprintLoginDialog()
            }
            else -> {}
        }
    }

    /**
     * If user has valid fingerprint data saved to preferences, start a login with what is saved in prefs.
     */
    override fun handleBiometricSuccess(username: String, password: String) {
        val appContext = applicationContext
        // Uses the guid stored for this device; if none is stored the profile handler fetches and
        // posts one after login.
        val instanceGuid = PrefUtils.getFromPrefs(appContext, "instanceguid", "")
        // Set before the request so onPostLoginResponse can reopen the prompt on failure and treat
        // 409 as a revoked fingerprint.
        viewModel.loginType = LoginTypeEnum.FingerprintLogin
        viewModel.loginWithoutChallenge(username, password, instanceGuid)
    }

    /**
     * Remove the value saved in preferences for login with fingerprint
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun removeFingerprintLogin() {
        // Clears the controller's stored login data and sets Off in prefs through the view model,
        // then restores the activate label.
        biometricsController.clearLoginData()
        viewModel.setBiometricsState(sharedPrefs, BiometricsState.Off)
        mTvBiometricIdLogin.text = getString(R.string.login_biometrics_fingerprint_activate)
    }



//POST login callback handling------------------------------------------------------------------------------------------------------------

    /**
     * Shows a generic modal from the error bytes or the error code, dependent on the status code.
     * Used for error handling.
     */
    fun handleActionErrorCodes(statusCode: Int, data: ByteArray?, uniqueUserErrorCode: String?) {
        // For 251 the error body is decoded as UTF-8 text and shown as a generic modal; a 251 with
        // no body shows nothing. Every other status shows the error code through AlertManager.
        when (statusCode) {

            251 -> data?.let {
                showGenericModal(String(it), uniqueUserErrorCode)
            }

            else -> {
                AlertManager.showErrorCode(this, uniqueUserErrorCode)
            }
        }
    }



    /**
     * After a succesfull authentication or login. Finish the log in process.
     */
    private fun handleFinishLoginProcess() {
        // Only a first-time user on API 23+ whose device reports BIOMETRIC_SUCCESS is offered to
        // save the login for fingerprint; the answer returns in hasUserAllowedFingerprint, which
        // then opens the main activity.
        if (viewModel.biometricState == BiometricsState.FirstTime && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(biometricsController.getBiometricManagerAuth() == BiometricManager.BIOMETRIC_SUCCESS){
                // With a null username no dialog is shown and this path does not reach the main
                // activity.
                viewModel.usernameInputValue?.let {
                    dialogBuilder.buildSaveFingerPrintDataToLoginDialog(it)
                }

            }else{
                switchToMainActivity(viewModel.usernameInputValue)
            }
        } else {
            switchToMainActivity(viewModel.usernameInputValue)
        }
    }



    /**
     * Once finished from NemId. Show the NemId fingerPrint info dialog or finish the login process.
     */
    override fun doneLoading(isFromNemId: Boolean) {
        // Reached after AppCacheUtils finishes loadLoginData, which each successful login path
        // calls.
        switchProgressLoading(false)

        if (viewModel.loginType == LoginTypeEnum.NemIdLogin) {
            // NemID logins stop at an info dialog; continuing is left to the dialog's callbacks.
            dialogBuilder.buildNemIdFingerprintInfoDialog()
        } else {

            // Pending activation from the toggle: the just-used username and password are stored
            // through the controller and the view model's state becomes On, so
            // handleFinishLoginProcess goes straight to the main activity.
            if(viewModel.biometricState == BiometricsState.ActivateOnLogin && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                biometricsController.storeUserDetails(viewModel.usernameInputValue, viewModel.passwordInputValue)
                viewModel.biometricState = BiometricsState.On
            }

            handleFinishLoginProcess()
        }
    }

//Challenge logic.------------------------------------------------------------------------------------------------------------

    /**
     * Send a challenge answer to the server.
     */
    override fun sendChallengeAnswer(answer: String) {
        // The answer's result arrives in onChallengeAnswerResponse.
        viewModel.sendChallengeAnswer(answer)
    }

    /**
     * Request a new challenge to be sent by email.
     */
    override fun sendEmailChallengeRequest() {
        // The spinner belongs to the challenge dialog, so this only shows if a dialog was built
        // earlier; the true flag selects email delivery.
        switchRequestDialogLoading(true)
        viewModel.sendChallengeRequest(true, sharedPrefs)
    }

    /*
     * Handle the profile of the logged-in user and continue the login.
     */
    private fun onUserMeProfileResponse(activity: NewLoginActivity, resource: RequestResponseResource<Profile>) {
        // SUCCESS stores the profile globally, copies its feature flags and user id into
        // NBVariables, then decides whether the device's instance guid must still be fetched or
        // posted.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {

                activity.switchProgressLoading(false)

                Profile.setSelf(resource.data)

                //Set access properties for autotranslate and mediadownload
                NBVariables.parentApp.accessToAutoTranslation = Profile.getInstance().customerFeature(ConfigUtils.CustomerFeatureType.AUTO_TRANSLATION)
                NBVariables.parentApp.accessToMediaDownload = Profile.getInstance().customerFeature(ConfigUtils.CustomerFeatureType.MEDIA_DOWNLOAD)
                NBVariables.userIdCurrent = Profile.getInstance().id

                val instanceGuid = PrefUtils.getFromPrefs(activity, "instanceguid", "")
                // No stored guid: a new one is fetched, then posted in
                // onRetrieveInstanceGuidResponse and saved in onSendInstanceGuidResponse before
                // login data loads.
                if (instanceGuid == null || instanceGuid.isEmpty()) {
                    activity.viewModel.getInstanceGuid()
                }else{
                    when (activity.viewModel.loginType) {
                        //if the logged-in user has logged in with this device before, use the local saved instanceGuid
                        LoginTypeEnum.CredentialsLogin -> {
                            // A user already in the view model's username set skips the guid post;
                            // a new user on this device posts the stored guid first. usernames
                            // must be non-null here.
                            if(activity.viewModel.usernames!!.contains(activity.viewModel.usernameInputValue)){
                                AppCacheUtils.getInstance(activity).loadLoginData(activity, false)
                            }else{
                                activity.viewModel.postInstanceGuid(instanceGuid)
                            }
                        }
                        LoginTypeEnum.FingerprintLogin -> {
                            AppCacheUtils.getInstance(activity).loadLoginData(activity, false)
                        }
                        LoginTypeEnum.NemIdLogin -> {
                            //Go straight to the main screen once a new user has been created, else load the login data.
                            if (activity.viewModel.isUserAfterCredntialsCreated) {
                                activity.switchToMainActivity(activity.viewModel.credentialsDialogInputValue.username)
                            } else {
                                AppCacheUtils.getInstance(activity).loadLoginData(activity, false)
                            }
                        }
                        else -> {}
                    }
                }
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)
                // A user type the app does not accept gets its own message; every other error gets
                // the generic one.
                if (resource.statusCode == StatusCodeType.UserTypeNotValidForApp.statusCode) {
                    activity.resetFormWithError(activity.getString(R.string.login_alert_message_wrong_user_type))
                } else {
                    activity.resetFormWithError(activity.getString(R.string.login_error_generic))
                }
            }
            RepoRequestStatusType.LOADING -> {
                activity.switchProgressLoading(true)
            }
            null -> {
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
        }
    }

    /**
     * Request a sendChallenge. Either for SMS or Email.
     */
    private fun onChallengeRequestResponse(activity: NewLoginActivity, resource: RequestResponseResource<ChallengeRequestResponseDtm>) {
        // Answers both the automatic challenge after a 409 and the email request; email just
        // confirms with a toast, while any other delivery opens the challenge dialog for the
        // returned two-factor type.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                activity.switchProgressLoading(false)

                // A SUCCESS without data only hides the spinner and opens nothing.
                if (resource.data != null) {
                    if (resource.data?.wasEmail == true) {
                        activity.switchRequestDialogLoading(false)
                        Toast.makeText(activity, activity.getString(R.string.login_twofactor_smsvalidation_email_sent), Toast.LENGTH_SHORT).show()
                    } else {
                        // Kept so switchRequestDialogLoading can reach the dialog's progress bar
                        // on later email requests.
                        activity.mChallengeDialog =  activity.dialogBuilder.buildChallengeDialog(resource.data?.data?.twoFactorType)
                    }
                }
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)
                // Both spinners are hidden, because the failing request may have come from the
                // login form or the challenge dialog.
                activity.switchRequestDialogLoading(false)

                when (resource.statusCode) {
                    401 -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_wrong_credentials))
                    }
                    // 402 and 406 format their messages with the solution name.
                    402 -> {
                        activity.resetFormWithError(String.format(activity.getString(R.string.login_sms_not_available), activity.getString(R.string.solution_name)))
                    }
                    406 -> {
                        val customerError: String = String.format(activity.getString(R.string.login_error_no_phone_attached), activity.getString(R.string.solution_name))
                        activity.resetFormWithError(customerError)
                    }
                    else -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_generic))
                    }
                }
            }
            RepoRequestStatusType.LOADING -> {
                activity.switchProgressLoading(true)
            }
            null -> {
                activity.switchProgressLoading(false)
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
        }
    }

    //PASSWORD FORGOT callback-------------------------------------------------------------------------------------------
    private fun onForgotPasswordResponse(activity: NewLoginActivity, resource: RequestResponseResource<String>) {
        // Sent from the forgot-password dialog through getPasswordReset.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                activity.switchProgressLoading(false)
                Toast.makeText(activity, activity.getString(R.string.RecoverPasswordEmailSentSucces), Toast.LENGTH_LONG).show()
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)
                // 251 reads the modal JSON from data, unlike the post-login handler, which reads
                // it from message.
                if (resource.statusCode == 251){
                    activity.showGenericModal(resource.data, resource.statusCode.toString())
                }else if (resource.statusCode == 204) {
                    Toast.makeText(activity, activity.getString(R.string.RecoverPasswordEmailSentSucces), Toast.LENGTH_LONG).show()
                } else {
                    activity.resetFormWithError(activity.getString(R.string.RecoverPasswordEmailSentFailed))
                }
            }
            RepoRequestStatusType.LOADING -> {
                activity.switchProgressLoading(true)
            }
            null -> {
                activity.switchProgressLoading(false)
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
        }
    }

    //SEND CHALLENGE ANSWER callback-------------------------------------------------------------------------------------------
    private fun onChallengeAnswerResponse(activity: NewLoginActivity, resource: RequestResponseResource<String>) {
        // A correct answer continues exactly like a direct login success by fetching the profile;
        // the spinner stays on until that handler answers.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                activity.viewModel.getMe()
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)

                // 403 here means a wrong code and 410 an expired one, unlike the post-login
                // meaning of 403.
                when (resource.statusCode) {
                    401 -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_wrong_credentials))
                    }
                    403 -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_sms_code_incorrect))
                    }
                    406 -> {
                        activity.resetFormWithError(String.format(activity.getString(R.string.login_error_no_phone_attached), activity.getString(R.string.solution_name)))
                    }
                    410 -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_sms_code_expired))
                    }
                    else -> {
                        activity.resetFormWithError(activity.getString(R.string.login_error_generic))
                    }
                }
            }
            RepoRequestStatusType.LOADING -> {
                activity.switchProgressLoading(true)
            }
            null -> {
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
        }
    }

    //RETRIEVE INSTANCEGUID callback--------------------------------------------------------------------------------------------------------
    private fun onRetrieveInstanceGuidResponse(activity: NewLoginActivity, resource: RequestResponseResource<String>) {
        // A fetched guid is posted straight away; LOADING falls into the empty branch and leaves
        // the spinner unchanged.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                activity.viewModel.postInstanceGuid(resource.data)
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
            null -> {
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
            else -> {

            }
        }
    }

    //SEND INSTANCEGUID callback----------------------------------------------------------------------------------------------------------------
    private fun onSendInstanceGuidResponse(activity: NewLoginActivity, resource: RequestResponseResource<String>) {
        when (resource.status) {
            // The guid is saved only after the server accepted it, then login data loads and
            // doneLoading continues the flow.
            RepoRequestStatusType.SUCCESS -> {
                activity.switchProgressLoading(false)
                PrefUtils.saveToPrefs(activity, "instanceguid", activity.viewModel.savedInstanceGuid)
                AppCacheUtils.getInstance(activity).loadLoginData(activity, false)
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
            RepoRequestStatusType.LOADING -> {
                activity.switchProgressLoading(true)
            }
            null -> {
                activity.resetFormWithError(activity.getString(R.string.login_error_generic))
            }
        }
    }

    //CREATE USER callback------------------------------------------------------------------------------------------------------------------------------------------------
    private fun onUserCredentialsResponse(activity: NewLoginActivity, resource: RequestResponseResource<String>) {
        // After a user is created via NemID, the flag makes onUserMeProfileResponse open the main
        // activity directly.
        when (resource.status) {
            RepoRequestStatusType.SUCCESS -> {
                activity.switchProgressLoading(false)
                activity.viewModel.isUserAfterCredntialsCreated = true
                activity.viewModel.getMe()
            }
            RepoRequestStatusType.ERROR -> {
                activity.switchProgressLoading(false)
                when (resource.statusCode) {
                    400 -> {
                        activity.resetFormWithError(activity.getString(R.string.login_nemid_create_user_username_password_validation_error_message))
                    }
                    401 -> {
                        activity.resetFormWithError(activity.getString(R.string.create_user_fail_error))
                    }
                    409 -> {
                        // 409 = Conflict Validation - used when username exists
                        activity.resetFormWithError(activity.getString(R.string.login_error_username_exists))
                    }
                    else -> {
                        activity.resetFormWithError(activity.getString(R.string.general_error))
                    }
                }
            }
            RepoRequestStatusType.LOADING -> {
                activity.switchProgressLoading(true)
            }
            null -> {
                activity.resetFormWithError(activity.getString(R.string.general_error))
            }
        }
    }


    //Challenge recievers------------------------------------------------------------------------------------------------------------

    override fun createUserCredentials(credentialsModel: CredentialsModel) {
        // The model is kept because the NemID profile branch later reads its username.
        viewModel.credentialsDialogInputValue = credentialsModel
        viewModel.createUserCredentials(credentialsModel.username, credentialsModel.password)
    }

    override fun getPasswordReset(username: String) {
        viewModel.getPasswordReset(username)
    }

    /**
     * Applies the profile's app configuration, clears the just-created flag and the form fields,
     * records the user and opens BNetActivity in a new task.
     */
    override fun switchToMainActivity(username: String?) {
        //get configsettings aka. features
        setAppConfigParameters(Profile.getInstance().appConfigurationSettings)

        viewModel.isUserAfterCredntialsCreated = false
        // NemID logins are not added to the device's user list; only credentials logins save the
        // last username for pre-filling.
        if (viewModel.loginType != LoginTypeEnum.NemIdLogin) {
            saveUsernameToLoggedInUserList(username)
        }
        mCredentialsComponentView.clearTextValues()
        if(viewModel.loginType == LoginTypeEnum.CredentialsLogin){
            PrefUtils.saveToPrefs(this, "last_authenticated_username", viewModel.usernameInputValue)
        }
        val intent = Intent(this, BNetActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A notification's target (handed in through LoginActivity) opens once logged in.
        intent.putExtra("followUpClass", getIntent().getSerializableExtra("followUpClass"))
        startActivity(intent)
    }

    private fun saveUsernameToLoggedInUserList(username: String?) {
        // A null username skips the append but the current set is still written.
        if (username != null) {
            viewModel.appendLoggedInUser(username)
        }
        // Copied into an ArrayList because that is the type startCredentialsLoginProcess casts
        // back to; usernames must be non-null.
        val userNameList: ArrayList<String>? = ArrayList(viewModel.usernames!!)
        PrefUtils.saveSerializeable(this, LOGGED_IN_USER_NAMES, userNameList)
    }

    /*
     * Pass the profile's appConfig settings to ConfigUtils to check against the config settings.
     */
    fun setAppConfigParameters(appConfigSettings: Map<String, String>?){
        // Nothing happens for a null or empty map; otherwise ConfigUtils receives the current
        // profile's settings.
        if(appConfigSettings != null && appConfigSettings.isNotEmpty()){
            ConfigUtils.handleConfigParametersFromDisctionary(Profile.getInstance().appConfigurationSettings, this)
        }
    }

    override fun startSecuritySettingsIntent() {
        // Opens system security settings so the user can enroll a biometric.
        startActivity(Intent (Settings.ACTION_SECURITY_SETTINGS))
    }



//LOADING INDICATORS------------------------------------------------------------------------------------------------------------
    private fun switchProgressLoading(isLoading: Boolean) {
        // One progress bar is shared by every request, so the last status to arrive decides
        // whether it shows.
        if (isLoading) {
            mProgressBar.visibility = View.VISIBLE
        } else {
            mProgressBar.visibility = View.GONE
        }
    }

    private fun switchRequestDialogLoading(isLoading: Boolean) {
        // Does nothing until buildChallengeDialog has produced a dialog.
        if (mChallengeDialog != null) {
            if (isLoading) {
                mChallengeDialog!!.getProgressBar().visibility = View.VISIBLE
            } else {
                mChallengeDialog!!.getProgressBar().visibility = View.GONE
            }
        }
    }

    private fun resetFormWithError(errorText: String?) {
        // Hides the spinner and shows the text as a long toast; the typed values stay in the form.
        switchProgressLoading(false)
        Toast.makeText(this, errorText, Toast.LENGTH_LONG).show()
    }

    @TargetApi(23)
    override fun handleBiometricFail() {
        // A failed fingerprint match only shows a short toast and leaves the prompt's state to the
        // controller.
        Toast.makeText(this, getString(R.string.login_biometrics_error_failed_to_login_with_fingerprint), Toast.LENGTH_SHORT).show()
    }

    @TargetApi(23)
    override fun handleBiometricsUserLockout() {
        Toast.makeText(this, getString(R.string.login_biometrics_error_user_lockout), Toast.LENGTH_LONG).show()
    }

    override fun handleBiometricsUserLockoutPermanent() {
        // A permanent lockout offers security settings through the same dialog used when no
        // biometric is enrolled.
        dialogBuilder.buildSecuritySettingsDialog()
    }

    override fun handleBiometricsCancelled() {
        // Cancelling the prompt asks whether to remove fingerprint login.
        dialogBuilder.buildConfirmRemoveFingerprintLoginDialog()
    }

    override fun handleBiometricUserOptout() {
        // Hides only the inline icon; the stored state and toggle stay as they are.
        mCredentialsComponentView.ivBiometric.visibility = View.GONE
    }

    override fun handleBiometricError() {}


//    create NEMID user-------------------------------------------------------------------------------------------------------------------

    override fun handleNemIdUserCredentials() {
        // A non-empty profile username offers a choice dialog; otherwise the user enters new
        // credentials in a dialog titled with the create-user string.
        val fullName: String? = Profile.getInstance().Username
        if (fullName != null && !fullName.isEmpty()) {
            dialogBuilder.buildUserChoiceDialog(fullName, "")
        } else {
            dialogBuilder.buildInputCredentialsDialog(getString(R.string.Opret_bruger))
        }
    }

    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
        // Only a CredentialsModel updates the view model; these are the values onClick checks and
        // the login request sends.
        if (containerModel is CredentialsModel) {
            viewModel.passwordInputValue = containerModel.password
            viewModel.setUserNameInputValue(containerModel.username)
        }
    }

    private fun showGenericModal(json: String?, errorCode: String?) {
        // A null payload shows nothing; a parse exception shows the caller's error code instead.
        if (json != null) {

            val gson = GsonBuilder().create()
            var genericModel: GenericModal? = null

            try {
                genericModel = gson.fromJson(json, GenericModal::class.java)
            } catch (ex: Exception) {
                AlertManager.showErrorCode(this, errorCode)
                return
            }

            if (genericModel != null) {
                // The picked answer is destructured as (unused, type, meta); meta is JSON holding
                // the URL and method of a follow-up request.
                AlertManager.showGenericModalPicker(this, genericModel, object : AlertManager.OnAlertSelectedChoice {
                    override fun onChoice(answer: Any?) {
                        if (answer is GenericModal.ModalAnswer) {
                            val (_, type, meta) = answer

                            val handles = VolleyFeedHandles(this@NewLoginActivity)
                            when (type) {
                                GenericModal.GenericModalType.Request -> {

                                    try {
                                        // The URL is URL-decoded as UTF-8 before the request; a
                                        // parse or decode failure shows code "918", and the plain
                                        // Request type ignores a successful response.
                                        val requestMeta = GsonBuilder().create().fromJson(meta, GenericModal.ModalAnswerRequestMeta::class.java)
                                        val (url, method) = requestMeta
                                        VolleyFeedHandles(this@NewLoginActivity).genericModalRequest(URLDecoder.decode(url, StandardCharsets.UTF_8.name()), method, object : OnRequestListener<String> {
                                            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                                                handleActionErrorCodes(statusCode, data, error)
                                            }

                                            override fun onRequestResponse(data: String) {
                                            }
                                        })
                                    } catch (ex: Exception) {
                                        AlertManager.showErrorCode(this@NewLoginActivity, "918")
                                    }
                                }
                                GenericModal.GenericModalType.RequestWithBackNavigation -> {

                                    // Same as Request, except success navigates back and a parse
                                    // or decode failure shows "917"; other answer types do
                                    // nothing.
                                    val gson = GsonBuilder().create()
                                    try {
                                        val requestMeta = gson.fromJson(meta, GenericModal.ModalAnswerRequestMeta::class.java)
                                        val (url, method) = requestMeta
                                        handles.genericModalRequest(URLDecoder.decode(url, StandardCharsets.UTF_8.name()), method, object : OnRequestListener<String> {
                                            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                                                handleActionErrorCodes(statusCode, data, error)
                                            }

                                            override fun onRequestResponse(data: String) {
                                                onBackPressed()
                                            }
                                        })

                                    } catch (ex: Exception) {
                                        AlertManager.showErrorCode(this@NewLoginActivity, "917")
                                    }
                                }
                                else -> {

                                }
                            }
                        }
                    }
                })
            } else {
                // Shown when Gson parses the payload to null without throwing.
                AlertManager.showErrorCode(this, "915")
            }
        }
    }

}
