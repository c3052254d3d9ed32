/*
 * Reports the outcome of a platform biometric prompt to the user with a short toast for each
 * callback: the error text for errors, or fixed messages for a failed or successful match. Each
 * override calls the base implementation first and only shows a message, passing nothing on.
 */
package dk.velberel.bnet.biometrics

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.widget.Toast
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.P)
class BiometricAuthHandler(private val appContext: Context) : BiometricPrompt.AuthenticationCallback() {


    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        val message = "Authentication error: $errString"
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        Toast.makeText(appContext, "Authentication failed", Toast.LENGTH_SHORT).show()
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        Toast.makeText(appContext, "Authentication succeeded!", Toast.LENGTH_SHORT).show()
    }


    companion object {

    }
}
