package dk.velberel.bnet.biometrics

import android.annotation.TargetApi
import android.os.Build

/**
 * handleBiometricSuccess receives the decrypted stored password along with the stored username.
 */
@TargetApi(Build.VERSION_CODES.M)
interface IBiometricCallbackListener {
    /**
     * Biometrics authentication succeeded.
     */
    fun handleBiometricSuccess(username: String, password: String);
    /**
     * Biometrics were invalid. User still has a chance to authenticate.
     */
    fun handleBiometricFail();
    /**
     * Biometrics authenticated failed from an error.
     */
    fun handleBiometricError();

    /**
     * Called from cancelBiometricAuthPrompt, including through clearLoginData, before any prompt
     * is cancelled.
     */
    fun handleBiometricUserOptout();

    /**
     * The user has canceled the BiometricAuthentication
     * prompt through its negative button.
     */
    fun handleBiometricsCancelled();

    /**
     * User failed biometrics too many times and is
     * temporarily locked out.
     */
    fun  handleBiometricsUserLockout();

    /**
     * User is permanently locked out of biometrics.
     */
    fun handleBiometricsUserLockoutPermanent();
}
