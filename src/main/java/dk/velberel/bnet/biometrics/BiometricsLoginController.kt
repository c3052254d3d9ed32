/*
 * Manages fingerprint login: it checks device support, shows an androidx BiometricPrompt bound to
 * a keystore cipher, and keeps the saved credentials and biometrics state in SharedPreferences.
 * Construction runs setupBiometrics, which shows the prompt only when the device can authenticate
 * and the passed state is On. showFingerprintPromptDialog then also requires the stored state to
 * be On. Prompt results go to a BiometricsAuthCallbackHandler, which reads the credentials saved
 * by storeUserDetails. buildBiometricAuthPrompt must run before showFingerprintPromptDialog.
 */
package dk.velberel.bnet.biometrics

import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import dk.velberel.bnet.R
import dk.velberel.bnet.activities.login.LoginHardwareHelpers
import dk.velberel.bnet.utils.Security
import java.util.concurrent.Executor
import javax.crypto.Cipher

@RequiresApi(Build.VERSION_CODES.M)
class BiometricsLoginController(biometricsState: BiometricsState, private val sharedPreferences: SharedPreferences, private val context: FragmentActivity, private val biometricCallbackListener: IBiometricCallbackListener) {
    private lateinit var biometricManager: BiometricManager
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var keyManager: BiometricsKeyManager

    private val TAG = "login_activity"
    private var biometricsCallbackHandler: BiometricsAuthCallbackHandler = BiometricsAuthCallbackHandler(context, biometricCallbackListener)

    init {
        setupBiometrics(biometricsState);
    }

    /**
     * Initialize a symmetric cipher (CBC, PKCS7 padding) in encrypt mode, using a secret key
     * generated through [BiometricsKeyManager].
     *
     * [BiometricPrompt.CryptoObject] wraps this cipher when the prompt is shown.
     *
     * @return The initialized Cipher instance.
     */
     private fun initCipher(): Cipher {

        // The alias depends only on the package name; for example, package a.b gives
        // a.b.storedPassword.
        val keyName = context.packageName + ".storedPassword"
        keyManager = BiometricsKeyManager(keyName)

        LoginHardwareHelpers.initialize()
        // Requiring user authentication means the key can be used only after the user
        // authenticates, which is why the cipher goes to the prompt as a CryptoObject.
        val keyGenParameterSpec = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .build()

        keyManager.generateSecretKey(keyGenParameterSpec)

        val cipher = keyManager.cipher
        cipher.init(Cipher.ENCRYPT_MODE, keyManager.secretKey)

        return cipher
    }

    /**
     * Builds the fingerprint prompt.
     */
    fun buildBiometricAuthPrompt() {
        // The main executor delivers the prompt callbacks, and with them the listener calls, on
        // the main thread.
        executor = ContextCompat.getMainExecutor(context)
        biometricPrompt = BiometricPrompt(context, executor, biometricsCallbackHandler)

        //get current user name
        val username = sharedPreferences.getString("username_storage_new", "")
        // The title puts the app name into its format string; the subtitle uses the stored
        // username, or an empty string when none is saved.
        val promptTitle = context.getString(R.string.login_biometrics_fingerprint_dialog_prompt_title).format(context.getString(R.string.app_name))
        val promptSubTitle =
            context.getString(R.string.login_biometrics_fingerprint_dialog_prompt_content).format(username)

        // Pressing the negative button ends the prompt with ERROR_NEGATIVE_BUTTON, which the
        // handler routes to handleBiometricsCancelled.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(promptTitle)
            .setSubtitle(promptSubTitle)
            .setNegativeButtonText(context.getString(R.string.login_biometrics_fingerprint_remove))
            .build()
    }

    /**
     * Cancels the authentication prompt.
     */
    fun cancelBiometricAuthPrompt() {
        // The listener is told of the opt-out even when no prompt was built; the isInitialized
        // check avoids reading an unset lateinit prompt.
        biometricCallbackListener.handleBiometricUserOptout();
        if (this::biometricPrompt.isInitialized) {
            biometricPrompt.cancelAuthentication()
        }
    }

    /**
     * Removes the stored password and username from SharedPreferences.
     */
    fun clearLoginData() {
        val editor = sharedPreferences.edit()
        editor.remove("encrypted_password")
        editor.remove("username_storage_new")
        // The removals take effect only at apply, so the opt-out callback fired here still sees
        // the stored values.
        cancelBiometricAuthPrompt()
        editor.apply()
    }

    fun getBiometricManagerAuth(): Int {
        // biometricManager is set by setupBiometrics, which the init block runs, so it is
        // initialised once the constructor returns.
        return biometricManager.canAuthenticate()
    }

    fun setupBiometrics(biometricsState: BiometricsState) {
        biometricManager = BiometricManager.from(context)
        // Only BIOMETRIC_SUCCESS can lead to a prompt; codes not listed here fall through and
        // nothing is done.
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                if (biometricsState == BiometricsState.On) {
                    buildBiometricAuthPrompt()
                    // fingerprint prompt shows here
                    showFingerprintPromptDialog()
                }
            }
            // app should only show fingerprint auth if biometrics are supported on device
            BiometricManager.BIOMETRIC_STATUS_UNKNOWN,
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED,
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                // Biometrics not available; no prompt is shown.
            }
        }
    }

    fun showFingerprintPromptDialog() {
        val biometricsStateRaw = sharedPreferences.getString("biometrics_state_status", BiometricsState.FirstTime.name)
        // The stored value defaults to FirstTime and must be the name of a BiometricsState
        // constant, because valueOf throws for any other string.
        val biometricsState = BiometricsState.valueOf(biometricsStateRaw!!)

        if(biometricsState == BiometricsState.On) {
            try {
                val cipher = initCipher()

                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    context.getString(R.string.login_biometrics_error_prompt_not_authenticated),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun storeUserDetails(username: String?, password: String?){
        val editor = sharedPreferences.edit()
        // The password is encrypted under the alias password_key, which the callback handler uses
        // to decrypt it; the state is set to On so the next prompt may show.
        editor.putString(
            "encrypted_password",
            Security.getInstance(context).encryptString("password_key", password)
        )
        editor.putString("username_storage_new", username)
        editor.putString("biometrics_state_status", BiometricsState.On.name)
        editor.apply()
    }
}
