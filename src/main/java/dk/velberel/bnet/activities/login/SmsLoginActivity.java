/*
 * Drives a two-step login: username and password are posted to request a challenge, then the form
 * switches to a code field whose value is sent back, after which getMe runs. When a Profile
 * arrives in onRequestResponse it becomes the singleton, the device instance guid is registered or
 * reused, and AppCacheUtils loads login data. The doneLoading callback then checks terms
 * acceptance before BNetActivity starts in a new task. Failures go through resetFormWithError,
 * which keeps the current form, or resetViewToLoginPage, which returns to the credentials form;
 * the shared view fields are inherited from LoginBaseActivity.
 */
package dk.velberel.bnet.activities.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.login.ActivationType;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.termsofagreement.TermsOfAgreementDialog;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.PrefUtils;
import dk.velberel.bnet.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Login page using username, password and an SMS code challenge.
 */
public class SmsLoginActivity extends LoginBaseActivity implements AppCacheUtils.OnLoadListener {

    // UI references.
    private TextView mAppName;
    /**
     * The container that focusOnView scrolls so a given view's bottom edge comes into sight.
     */
    private ScrollView mSmsScrollView;
    /**
     * Every tap on this button calls attemptLogin, the same call the password and code fields make
     * on their IME action.
     */
    private ImageButton mEmailSignInButton;
    /**
     * Reads terms data from the Profile singleton, so it must run after Profile.setSelf. Terms
     * already accepted go straight to the main activity. Unaccepted terms with a null or empty id
     * or text also go straight there, with the pref_header_terms flag false. Otherwise a dialog is
     * shown, and only a successful accept post moves on.
     */
    private void checkTermsOfAgreementStatus() {
        TermsOfAgreementDialog tosDialog = new TermsOfAgreementDialog();
        final String termsOfAgreementId = Profile.getInstance().termsOfServiceId;
        String termsOfAgreementText = Profile.getInstance().termsOfServiceText;
        boolean isAccepted = Profile.getInstance().conditionsOfUseAcceptedStatus;
        // These are captured as final locals because the dialog click and the request callbacks
        // read them later.
        final int userId = Profile.getInstance().id;

        if(!isAccepted) {
            // An empty id or text leaves nothing to accept, so the flag is set to false and the
            // dialog is skipped.
            if(termsOfAgreementId == null || termsOfAgreementId.isEmpty() ||
                    termsOfAgreementText == null || termsOfAgreementText.isEmpty()) {
                Config.headerBoolArray.put(R.id.pref_header_terms, false);
                switchToMainActivity();
                return;
            }

            tosDialog.showTermsOfServiceDialog(this, termsOfAgreementText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolleyFeedHandles volleyFeedHandles =
                            new VolleyFeedHandles(SmsLoginActivity.this);
                    volleyFeedHandles.postTermsOfAgreementAccept(userId, termsOfAgreementId,
                            new OnRequestListener<String>() {
                                @Override
                                public void onRequestResponse(String response) {
                                    Config.headerBoolArray.put(R.id.pref_header_terms, true);
                                    goToMainActivity(SmsLoginActivity.this);
                                }

                                @Override
                                public void onError(String error, int statusCode,
                                                    byte[] errorResponse) {
                                    // A failed accept post keeps the user on this screen with only
                                    // the generic error toast.
                                    resetFormWithError(getString(R.string.login_error_generic));
                                }
                            });
                }
            });

        } else {
            Config.headerBoolArray.put(R.id.pref_header_terms, true);
            switchToMainActivity();
            return;
        }
    }

    /**
     * These static entry points let SmsLoginClickListener reach the private handlers through one
     * listener class.
     */
    public static void handleForgotPasswordClick(SmsLoginActivity activity, View view) {
        activity.showForgotPasswordDialog(view);
    }

    private final void focusOnView(View view) {
        // Posting queues the scroll behind the current UI work, so it runs once the view has its
        // laid-out position.
        mSmsScrollView.post(new Runnable() {
            @Override
            public void run() {
                // getBottom is measured within the view's parent, and the x position stays at 0.
                mSmsScrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    public static void handleLoginClick(SmsLoginActivity activity, View view) {
        activity.loginWithEmailActivation(view);
    }

    public static void handleFingerprintClick(SmsLoginActivity activity, View view) {
        activity.showFingerprintTooltip(view);
    }

    public static void goToMainActivity(SmsLoginActivity activity) {
        activity.switchToMainActivity();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.activity_sms_login);

        cleanPrefs();

        mAppName = findViewById(R.id.textView10);
        // setTextSize(float) uses sp, so titles longer than 12 characters drop to 30sp while
        // shorter ones keep the layout's size.
        if(mAppName.getText().length() > 12) {
            mAppName.setTextSize(30f);
        }

        // Ask for needed write permissions.
        ViewUtils.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set up the login form.
        mUserView = (AutoCompleteTextView) findViewById(R.id.sms_username);


        // Holds the username saved once a challenge request succeeded. Null leaves the field empty
        // and, below, sends focus to the username field instead of the password field.
        String retrievedUser = PrefUtils.getFromPrefs(this, "smsUsername", null);
        mUserView.setText(retrievedUser);

        mFPIcon = (ImageView) findViewById(R.id.sms_fp_icon);
        mSmsScrollView = (ScrollView) findViewById(R.id.sms_login_scroll);

        mForgotPassword = (TextView) findViewById(R.id.sms_forgot_password);

        // Usernames of earlier completed logins, saved by switchToMainActivity; a missing entry
        // starts an empty list.
        usernames = (List<String>) PrefUtils.getSerializeable(this, "loggedinUsernames");
        if(usernames == null) {
            usernames = new ArrayList<String>();
        }

        usernames = removeAllUnUnique(usernames);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line);
        adapter.addAll(usernames);
        mUserView.setAdapter(adapter);

        mSmsView = (EditText) findViewById(R.id.sms_code);
        mSmsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The custom login IME action, or IME_NULL from a hardware Enter key, submits; any
                // other action returns false so the default handling runs.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mSmsCodeSendEmail = (TextView) findViewById(R.id.sms_code_send_email);


        mPasswordView = (EditText) findViewById(R.id.sms_password);


        if(retrievedUser != null) {
            mPasswordView.requestFocus();
        } else {
            mUserView.requestFocus();
        }

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mEmailSignInButton = (ImageButton) findViewById(R.id.sms_submit);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mLoginFormView = findViewById(R.id.sms_login_form);
        mProgressView = findViewById(R.id.sms_progress);


        // Index 0 shows the fingerprint tooltip, 1 opens the forgot-password dialog, and 2 falls
        // to the listener's default branch, which repeats the login with e-mail activation.
        mFPIcon.setOnClickListener(new SmsLoginClickListener(this,0));

        mForgotPassword.setOnClickListener(new SmsLoginClickListener(this,1));

        mSmsCodeSendEmail.setOnClickListener(new SmsLoginClickListener(this,2));

        setupFingerprint();
    }

    @Override
    public void sendSmsCode(String username, String codeChallenge, String instanceGuid) {
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this);
        volleyFeedHandles.putChallenge(username, codeChallenge, instanceGuid, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String response) {

                getMe();
            }

            @Override
            public void onError(String error, int statusCode,
                                byte[] errorResponse) {
                // 401, 406, 410 and unknown statuses return to the credentials form; only 403
                // keeps the code field so the user can retry, and scrolls it into view.
                if(statusCode == 401) {
                    resetViewToLoginPage(getString(R.string.login_error_wrong_credentials));
                } else if(statusCode == 406) {
                    // The no-phone message is a format string that takes the solution name.
                    String no_phone_msg = String.format(getString(R.string.login_error_no_phone_attached), getString(R.string.solution_name));

                    resetViewToLoginPage(no_phone_msg);
                } else if(statusCode == 403) {
                    resetFormWithError(getString(R.string.login_error_sms_code_incorrect));
                    focusOnView(mSmsView);
                } else if(statusCode == 410) {
                    resetViewToLoginPage(getString(R.string.login_error_sms_code_expired));
                } else {
                    resetViewToLoginPage(getString(R.string.login_error_generic));
                }
            }
        });

    }


    @Override
    public void resetViewToLoginPage(String message) {
        mSmsView.setText("");

        mUserView.setVisibility(View.VISIBLE);
        mPasswordView.setVisibility(View.VISIBLE);
        mForgotPassword.setVisibility(View.VISIBLE);

        mSmsView.setVisibility(View.GONE);
        mSmsCodeSendEmail.setVisibility(View.GONE);
        mPasswordView.requestFocus();

        showProgress(false);

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
        mPasswordView.setText("");
    }

    @Override
    public void doneLoading(boolean settingsLoaded) {


        checkTermsOfAgreementStatus();
    }

    /**
     * Appends the current username every time it runs, so a repeated login adds the same name
     * again before the list is saved for the next onCreate dropdown.
     */
    private void switchToMainActivity() {
        // Go to main activity once logged in
        usernames.add(mUserView.getText().toString());

        PrefUtils.saveSerializeable(this, "loggedinUsernames", (Serializable) usernames);

        Intent intent = new Intent(this, BNetActivity.class);
        // BNetActivity receives the typed password, the username and a firstTime flag of true as
        // extras.
        intent.putExtra("password", mPasswordView.getText().toString());
        intent.putExtra("username", mUserView.getText().toString());
        intent.putExtra("firstTime", true);

        //disable progress bar
        showProgress(false);

        //Start a new task and clear the existing activity stack
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    @Override
    public void loginUsernamePassword(final String username, String password, final Boolean askToSendSms) {

        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this);

        volleyFeedHandles.postChallenge(username, password,askToSendSms, new OnRequestListener<ActivationType>() {

            @Override
            public void onRequestResponse(ActivationType type) {
                String loginText = "";
                // The activation-sent toast appears only on the e-mail path; the plain path
                // changes the form without a message.
                if(askToSendSms) {
                        loginText = getString(R.string.login_activation_email_sent);
                        Toast toast = Toast.makeText(SmsLoginActivity.this, loginText, Toast.LENGTH_LONG);
                        toast.show();
                }

                PrefUtils.saveToPrefs(SmsLoginActivity.this, "smsUsername", username);

                // The username field becomes INVISIBLE rather than GONE, so it still takes layout
                // space while the password and forgot-password views collapse.
                mUserView.setVisibility(View.INVISIBLE);
                mPasswordView.setVisibility(View.GONE);
                mForgotPassword.setVisibility(View.GONE);

                mSmsCodeSendEmail.setVisibility(View.VISIBLE);
                mSmsView.setVisibility(View.VISIBLE);
                mSmsView.requestFocus();

                showProgress(false);
            }

            @Override
            public void onError(String error, int statusCode,
                                byte[] errorResponse) {


                // 401 means wrong credentials. 406 reads as activation e-mail not sent on the
                // e-mail path and as no phone attached otherwise. Any other status gets the
                // generic text, and the form stays as it is in every case.
                if(statusCode == 401) {

                    resetFormWithError(getString(R.string.login_error_wrong_credentials));


                } else if(statusCode == 406) {
                    String errorString = "";

                    if(askToSendSms) {
                        errorString = getString(R.string.login_activation_email_not_sent);
                    }
                    else {
                        errorString = String.format(getString(R.string.login_error_no_phone_attached),getString(R.string.solution_name));
                    }

                    resetFormWithError(errorString);

                } else {
                    resetFormWithError(getString(R.string.login_error_generic));
                }
            }
        });
    }

    @Override
    public void resetFormWithError(String message) {
        mSmsView.setText("");

        showProgress(false);
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showFingerprintTooltip(View view) {
        Toast toast = Toast.makeText(this, getString(R.string.login_fingerprint_tooltip_user_allowed), Toast.LENGTH_LONG);
        toast.show();
    }

    private void showForgotPasswordDialog(View view) {
        // Prefills the dialog with whatever is typed in the username field, which may be empty.
        forgotPasswordDialog.showForgottenPasswordDialog(SmsLoginActivity.this, mUserView.getText().toString());
    }

    // Repeats the login and asks for the activation code by e-mail
    private void loginWithEmailActivation(View view) {
        loginUsernamePassword(mUserView.getText().toString(), mPasswordView.getText().toString(), Boolean.TRUE);
    }

    @Override
    public void onRequestResponse(Profile profile) {
        Profile.setSelf(profile);

        final int meId = profile.id;

        handleConfig(Profile.getInstance().appConfigurationSettings);

        String instanceGuid = PrefUtils.getFromPrefs(this, "instanceguid", null);
        //There doesn't exist an instance guid to use for authentication
        if(instanceGuid == null) {

            final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this);
            volleyFeedHandles.getInstanceGuid(new OnRequestListener<String>() {
                @Override
                public void onRequestResponse(final String instanceGuid) {
                    String deviceName = ViewUtils.getDeviceName();

                    volleyFeedHandles.postInstanceGuid(deviceName, instanceGuid, new OnRequestListener<String>() {
                        @Override
                        public void onRequestResponse(String response) {
                            // The guid is saved only after the post succeeds, so a failed post
                            // leaves none stored and the next login fetches a fresh one.
                            PrefUtils.saveToPrefs(SmsLoginActivity.this, "instanceguid", instanceGuid);

                            AppCacheUtils settingsLoader = AppCacheUtils.getInstance(SmsLoginActivity.this);
                            settingsLoader.loadLoginData(SmsLoginActivity.this, false);

                        }

                        @Override
                        public void onError(String error, int statusCode,
                                            byte[] errorResponse) {
                            resetFormWithError(getString(R.string.login_error_generic));
                        }
                    });
                }

                @Override
                public void onError(String error, int statusCode,
                                    byte[] errorResponse) {
                    resetFormWithError(getString(R.string.login_error_generic));
                }
            });
        }
        //A user who has logged in before reuses the stored instance guid
        else if( usernames.contains( mUserView.getText().toString())) {
            AppCacheUtils settingsLoader = AppCacheUtils.getInstance(this);
            settingsLoader.loadLoginData(this, false);
        }
        //There is an instance guid - post it for this user
        else {
            final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this);

            volleyFeedHandles.postInstanceGuid(ViewUtils.getDeviceName(), instanceGuid, new OnRequestListener<String>() {
                @Override
                public void onRequestResponse(String response) {
                    AppCacheUtils settingsLoader = AppCacheUtils.getInstance(SmsLoginActivity.this);
                    // The second argument is false on every path, the same as in the other two
                    // branches.
                    settingsLoader.loadLoginData(SmsLoginActivity.this, false);
                }

                @Override
                public void onError(String error, int statusCode,
                                    byte[] errorResponse) {
                    resetFormWithError(getString(R.string.login_error_generic));
                }
            });
        }
    }

    @Override
    public void onError(String error, int statusCode,
                        byte[] errorResponse) {
        resetFormWithError(getString(R.string.login_error_generic));
    }
}
