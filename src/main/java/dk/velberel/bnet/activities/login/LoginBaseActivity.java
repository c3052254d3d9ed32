package dk.velberel.bnet.activities.login;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.biometrics.FingerprintHandler;
import dk.velberel.bnet.forgotpassword.ForgotPasswordDialog;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.PrefUtils;

/**
 * Base of the two older login screens (username, password and a one-time code): the shared form
 * fields, the login and code steps, the profile request after login and the fingerprint login.
 * A subclass lays out the form, assigns the fields and handles each step's answer.
 */
public abstract class LoginBaseActivity extends AppCompatActivity implements OnRequestListener<Profile> {

    protected AutoCompleteTextView mUserView;
    protected EditText mPasswordView;
    protected EditText mSmsView;
    protected View mLoginFormView;
    protected View mProgressView;
    protected ImageView mFPIcon;
    protected TextView mForgotPassword;
    protected TextView mSmsCodeSendEmail;
    protected final ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
    /** The usernames that have logged in on this device. */
    protected List<String> usernames = new ArrayList<>();
    /** The connections as checkInternetStatus last saw them. */
    protected NetworkInfo wifi;
    protected NetworkInfo mobile;
    /** True while the login under way started from a fingerprint scan. */
    protected boolean isFingerprintLogin = false;
    private int keyboardHeight = 0;

    /** First step: checks username and password and, by the subclass, asks for the one-time code. */
    public abstract void loginUsernamePassword(String username, String password, Boolean askToSendSms);

    /** Second step: sends the one-time code. */
    public abstract void sendSmsCode(String username, String password, String smsCode);

    /** Shows the error and leaves the form on the step it is on. */
    public abstract void resetFormWithError(String message);

    /** Shows the error and goes back to the username and password step. */
    public abstract void resetViewToLoginPage(String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInternetStatus();
    }

    /** Logs in with what the form holds: the one-time code once its field shows, else username and password. */
    protected void attemptLogin() {
        String username = mUserView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(username)) {
            mUserView.setError(getString(R.string.login_error_generic));
            mUserView.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.login_error_generic));
            mPasswordView.requestFocus();
            return;
        }
        checkInternetStatus();
        if (!isConnected()) {
            Toast.makeText(this, getString(R.string.login_error_no_internet), Toast.LENGTH_LONG).show();
            return;
        }
        showProgress(true);
        if (mSmsView != null && mSmsView.getVisibility() == View.VISIBLE) {
            sendSmsCode(username, password, mSmsView.getText().toString().trim());
        } else {
            loginUsernamePassword(username, password, Boolean.FALSE);
        }
    }

    /**
     * Logs in without the one-time code, as a known device does (the fingerprint login). A device the
     * server does not know (409) goes on to the code step.
     */
    public void loginWithoutSms(final String username, final String password) {
        String instanceGuid = PrefUtils.getFromPrefs(this, "instanceguid", "");
        new VolleyFeedHandles(this).postLogin(username, password, instanceGuid, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String response) {
                getMe();
            }

            @Override
            public void onError(String message, int statusCode, byte[] errorBody) {
                isFingerprintLogin = false;
                if (statusCode == 409) {
                    loginUsernamePassword(username, password, Boolean.FALSE);
                } else if (statusCode == 401) {
                    resetViewToLoginPage(getString(R.string.login_error_wrong_credentials));
                } else {
                    resetViewToLoginPage(getString(R.string.login_error_generic));
                }
            }
        });
    }

    public void setFingerprintLogin(boolean fingerprintLogin) {
        isFingerprintLogin = fingerprintLogin;
    }

    /** Asks for the logged-in user's profile; the answer comes to onRequestResponse(Profile). */
    protected void getMe() {
        new VolleyFeedHandles(this).getMe(this);
    }

    /** Applies the customer's configuration values that came with the profile. */
    protected void handleConfig(Map<String, String> configuration) {
        if (configuration != null) {
            ConfigUtils.handleConfigParametersFromDisctionary(configuration, this);
        }
    }

    /** Forgets the session of an earlier login, so that no screen resumes it once this one shows. */
    protected void cleanPrefs() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("lastKnownToken").apply();
    }

    /** The list without repeats, in its order. */
    protected List<String> removeAllUnUnique(List<String> list) {
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    protected void checkInternetStatus() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnected() {
        return (wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null && mobile.isConnectedOrConnecting());
    }

    /** Shows the progress in place of the form, or the form again. */
    public void showProgress(boolean show) {
        if (mLoginFormView != null) {
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the fingerprint icon when this device reads fingerprints and a fingerprint login is stored,
     * and listens for a finger; a match logs in through FingerprintHandler.
     */
    protected void setupFingerprint() {
        boolean stored = PreferenceManager.getDefaultSharedPreferences(this).getString("encrypted_password", null) != null;
        FingerprintManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getSystemService(FingerprintManager.class) : null;
        boolean usable = stored && manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        if (mFPIcon != null) {
            mFPIcon.setVisibility(usable ? View.VISIBLE : View.GONE);
        }
        if (usable) {
            new FingerprintHandler(this).startAuth(manager, null);
        }
    }

    /** Reports the soft keyboard's showing and hiding to onShowKeyboard and onHideKeyboard. */
    protected void attachKeyboardListeners() {
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight() - visible.bottom;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && root.getRootWindowInsets() != null) {
                    height = Math.max(0, height - root.getRootWindowInsets().getStableInsetBottom());
                }
                if (height != keyboardHeight) {
                    keyboardHeight = height;
                    if (height > 0) {
                        onShowKeyboard(height);
                    } else {
                        onHideKeyboard();
                    }
                }
            }
        });
    }

    /** Called when the soft keyboard shows, with its height in pixels; a screen that needs it scrolls. */
    protected void onShowKeyboard(int keyboardHeight) {
    }

    /** Called when the soft keyboard hides. */
    protected void onHideKeyboard() {
    }
}
