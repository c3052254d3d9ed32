/*
 * Turns androidx biometric prompt callbacks into calls on an IBiometricCallbackListener. Errors
 * are sorted by code into cancel, lockout, permanent lockout or generic handlers, and a user
 * dismissal is ignored. A non-matching biometric reports a failure. On success it reads the stored
 * encrypted password and username from the default SharedPreferences, decrypts the password
 * through Security and hands both values to the listener.
 */
package dk.velberel.bnet.biometrics

import android.content.Context
import android.preference.PreferenceManager
import androidx.biometric.BiometricPrompt
import dk.velberel.bnet.utils.Security

class BiometricsAuthCallbackHandler(private val context: Context, private val biometricCallbackListener: IBiometricCallbackListener) : BiometricPrompt.AuthenticationCallback() {
    private val TAG = "login_activity"

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)

        // Four codes are handled specially; every other code goes to handleBiometricError.
        when (errorCode) {
            BiometricPrompt.ERROR_USER_CANCELED -> {
                // Dismissed by the user; nothing to report.
            }

            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                biometricCallbackListener.handleBiometricsCancelled()
            }

            BiometricPrompt.ERROR_LOCKOUT -> {
                biometricCallbackListener.handleBiometricsUserLockout()
            }
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                biometricCallbackListener.handleBiometricsUserLockoutPermanent()
            }

            else -> {
                // generic error.
                biometricCallbackListener.handleBiometricError()
            }
        }

    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()

        // Biometric did not match stored fingerprint.
        biometricCallbackListener.handleBiometricFail()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        // biometric matched

        context.let {
            val c = context

            // Biometrics succeeded; continue and log the user in.

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
            // This is the key written by BiometricsLoginController.storeUserDetails. If nothing
            // was stored the listener is never called, and because let is inline this return
            // leaves onAuthenticationSucceeded itself.
            val encryptedPassword = sharedPreferences.getString("encrypted_password", null);
            if (encryptedPassword == null) {
                return;
            }

            val security = Security.getInstance(c)
            val decoded = security.decryptString("password_key", encryptedPassword)

             val username = sharedPreferences.getString("username_storage_new", null)
             // A missing username or a null decryption result is also dropped without notice, so
             // success is reported only when both values are present.
             if (username != null && decoded != null) {
                 biometricCallbackListener.handleBiometricSuccess(username, decoded)
             }

        }
    }
}
