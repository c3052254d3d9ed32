/*
 * Runs fingerprint login: startAuth creates a fresh CancellationSignal, checks the fingerprint
 * permission and hands this object to LoginHardwareHelpers as the callback, while cancelListening
 * cancels that signal. When a finger is accepted, the stored encrypted password is read from the
 * default shared preferences, decrypted through Security under "password_key", and paired with the
 * stored username. The pair is passed to the hosting LoginBaseActivity's loginWithoutSms, so the
 * context given to the constructor must be that activity.
 */
package dk.velberel.bnet.biometrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.login.LoginBaseActivity;
import dk.velberel.bnet.activities.login.LoginHardwareHelpers;
import dk.velberel.bnet.utils.Security;

import java.util.Objects;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Replaced on each startAuth call, so cancelListening only stops the most recent session and
     * does nothing before the first call.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Cast to LoginBaseActivity on success, so it must be that activity, not an application
     * context.
     */
    private Context appContext;
    /**
     * Set in startAuth to the package name followed by ".storedPassword".
     */
    private String KEY_NAME;
    private FingerprintManager.CryptoObject cryptoObject;

    public FingerprintHandler (Context context) {
        appContext = context;
    }

    public void cancelListening () {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Objects.toString(errString);
    }

    @Override
    public void onAuthenticationFailed() {
        // Called for a readable but unrecognised finger; the sensor keeps listening, so the toast
        // invites another try.
        Toast.makeText(appContext, appContext.getString(R.string.login_biometrics_error_failed_to_login_with_fingerprint),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Objects.toString(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        LoginBaseActivity activity = (LoginBaseActivity)appContext;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Without a stored encrypted password there is nothing to log in with, and success ends
        // quietly.
        String encryptedTokenB64 = sharedPreferences.getString("encrypted_password", null);
        if (encryptedTokenB64 == null) {
            return;
        }

        Security security = Security.getInstance(appContext);
        String password = security.decryptString("password_key", encryptedTokenB64);

        String usernameString = sharedPreferences.getString("username_storage", null);
        // A null from decryptString or a missing username also ends here, with no login attempt
        // and no message.
        if (usernameString == null || password == null) {
            return;
        }
        // The spinner and fingerprint flag are set before the login call starts.
        activity.showProgress(true);
        activity.setFingerprintLogin(true);
        activity.loginWithoutSms(usernameString, password);
    }

    public void startAuth (FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // Created before the permission check, so cancelListening has a signal even when the check
        // returns early.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LoginHardwareHelpers.authenticateFingerprint(manager, cryptoObject, cancellationSignal, this);
        // The crypto object and key name are stored only when authentication was actually started.
        this.cryptoObject = cryptoObject;
        this.KEY_NAME = appContext.getPackageName() + ".storedPassword";
    }

    public void startListening() {

    }
}
