/*
 * Drives the login screen through two paths that both end in getMe(). The password path sends
 * username and password with postChallenge, swaps the form to a code field, then sends the code
 * with putChallenge. The NemID path shows a device warning, starts NemIdActivity for request code
 * 1 and installs the returned token on the Volley singleton. The Profile callback stores the
 * profile, ensures this device's instance guid is registered and starts
 * AppCacheUtils.loadLoginData. doneLoading then checks the terms of use, and switchToMainActivity
 * opens the next screen while adding the username to the saved autocomplete list.
 */
package dk.velberel.bnet.activities.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.models.LoginItem;
import dk.velberel.bnet.models.login.ActivationType;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.termsofagreement.TermsOfAgreementDialog;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.PrefUtils;
import dk.velberel.bnet.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewNemLoginActivity
        extends LoginBaseActivity
        implements AppCacheUtils.OnLoadListener {
    /**
     * Tapping it starts the NemID path. It is hidden while the code step is shown and made visible
     * again by resetViewToLoginPage.
     */
    private TextView mNemIdIcon;
    private ScrollView mNemScrollView;
    /**
     * Set only after NemIdActivity returns RESULT_OK; switchToMainActivity uses it to open
     * CreateUserCredentialsActivity instead of BNetActivity.
     */
    private boolean isNemIdLogin = false;
    private TextView mAppName;


    /**
     * Checks if the terms of usage must be accepted
     */
    private void checkTermsOfAgreementStatus() {
        // There are three outcomes. If already accepted, true is recorded under pref_header_terms
        // and the flow continues. If not accepted and both terms id and terms text are present,
        // the dialog is shown and the flow waits. If not accepted and either value is null or
        // empty, false is recorded and the flow continues without asking.
        final TermsOfAgreementDialog termsOfAgreementDialog = new TermsOfAgreementDialog();

        final String termsId = dk.velberel.bnet.models.profile.Profile.getInstance().termsOfServiceId;
        final String termsOfAgreementUrl = dk.velberel.bnet.models.profile.Profile.getInstance().termsOfServiceText;
        boolean hasAcceptedTerms = dk.velberel.bnet.models.profile.Profile.getInstance().conditionsOfUseAcceptedStatus;
        final int id = dk.velberel.bnet.models.profile.Profile.getInstance().id;

        if (!hasAcceptedTerms) {
            if (termsId != null && !termsId.isEmpty() && termsOfAgreementUrl != null && !termsOfAgreementUrl.isEmpty()) {

                termsOfAgreementDialog.showTermsOfServiceDialog(NewNemLoginActivity.this, termsOfAgreementUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VolleyFeedHandles vfh = new VolleyFeedHandles(NewNemLoginActivity.this);
                        // Posts acceptance with the profile id and terms id captured before the
                        // dialog opened. Only a successful post records acceptance and leaves the
                        // screen; an error keeps the user here with the generic message.
                        vfh.postTermsOfAgreementAccept(id, termsId, new OnRequestListener<String>() {
                            @Override
                            public void onError(String errorMessage, int statusCode, byte[] response) {
                                resetFormWithError(getString(R.string.login_error_generic));
                            }

                            @Override
                            public void onRequestResponse(String response) {
                                Config.headerBoolArray.put(R.id.pref_header_terms, true);
                                switchToMainActivity();
                            }
                        });
                    }
                });


            } else {
                Config.headerBoolArray.put(R.id.pref_header_terms, false);
                switchToMainActivity();
            }
        } else {
            Config.headerBoolArray.put(R.id.pref_header_terms, true);
            switchToMainActivity();
        }

    }

    /**
     * Scrolls the form down to the bottom of the specified view
     *
     * @param view View
     */
    private void focusOnView(final View view) {
        // Posted so the scroll runs after pending layout, when view.getBottom() reflects the final
        // position. The scroll offset becomes the view's bottom edge in its parent's coordinates.
        mNemScrollView.post(new Runnable() {
            @Override
            public void run() {
                getNemScrollView(NewNemLoginActivity.this).scrollTo(0, view.getBottom());
            }
        });
    }

    /**
     * Static accessors so anonymous listeners can reach this activity's private fields and methods
     * through an explicit instance.
     */
    public static TextView getNemIdIcon(NewNemLoginActivity activity) {
        return activity.mNemIdIcon;
    }

    public static ScrollView getNemScrollView(NewNemLoginActivity newNemLoginActivity) {
        return newNemLoginActivity.mNemScrollView;
    }

    public static void focusOnEditText(NewNemLoginActivity newNemLoginActivity, EditText mSmsView) {
        newNemLoginActivity.focusOnView(mSmsView);
    }

    /**
     * Requests the activation code by e-mail for the entered username and password
     *
     * @param view View
     */
    private void submitUsernamePassword(View view) {
        // Always requests the code by e-mail, because useEmail is passed as true.
        loginUsernamePassword(mUserView.getText().toString(), mPasswordView.getText().toString(), true);
    }

    /**
     * Entry point for the e-mail resend button, which repeats the first login step.
     */
    public static void onLoginButtonClick(NewNemLoginActivity newNemLoginActivity, View view) {
        newNemLoginActivity.submitUsernamePassword(view);
    }

    private void loginWithNemId() {
        // checkInternetStatus refreshes wifi and mobile. NemID is offered only if either one is
        // connected or connecting; otherwise a long toast ends the attempt.
        checkInternetStatus();
        if (!wifi.isConnectedOrConnecting() && !mobile.isConnectedOrConnecting()) {
            Toast.makeText(NewNemLoginActivity.this, getResources().getString(R.string.login_error_no_internet), Toast.LENGTH_LONG).show();
        } else {
            ViewUtils.showMessageOKCancel(this,
                    getString(R.string.login_nemid_android_device_warning, getString(R.string.app_name), getString(R.string.solution_name)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Request code 1 must match the check in onActivityResult, which reads
                            // the token that NemIdActivity returns.
                            Intent intent = new Intent(NewNemLoginActivity.this, NemIdActivity.class);
                            NewNemLoginActivity.this.startActivityForResult(intent, 1);
                        }
                    });
        }
    }

    public static void startNemIdLogin(NewNemLoginActivity newNemLoginActivity) {
        newNemLoginActivity.loginWithNemId();
    }

    private void progressReset(String message) {
        // Unlike resetFormWithError, this leaves the code field as it is.
        showProgress(false);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doneLoading(boolean success) {
        // Runs the terms check whether or not loading succeeded; the success flag is not
        // consulted.
        checkTermsOfAgreementStatus();
    }

    @Override
    public void loginUsernamePassword(String username, String password, final Boolean useEmail) {
        VolleyFeedHandles vfh = new VolleyFeedHandles(this);
        vfh.postChallenge(username, password, useEmail, new OnRequestListener<ActivationType>() {
            @Override
            public void onError(String errorMessage, int statusCode, byte[] response) {
                // 401 means wrong credentials. 406 means the e-mail was not sent when useEmail is
                // true, or no phone is attached otherwise. 402 means SMS is not available, and
                // anything else is generic. Every case stays on the credentials step through
                // resetFormWithError.
                if (statusCode == 401) {
                    String message = getString(R.string.login_error_wrong_credentials);
                    resetFormWithError(message);
                } else if (statusCode == 406) {
                    String errorString = useEmail ? (getString(R.string.login_activation_email_not_sent)) : String.format(getString(R.string.login_error_no_phone_attached), getString(R.string.solution_name));
                    resetFormWithError(errorString);
                } else if (statusCode == 402) {
                    String partnerName = getString(R.string.solution_name);
                    String errorString = String.format(getString(R.string.login_sms_not_available), partnerName);

                    resetFormWithError(errorString);
                } else {
                    String message = getString(R.string.login_error_generic);
                    resetFormWithError(message);
                }
            }

            @Override
            public void onRequestResponse(ActivationType result) {
                if (useEmail) {
                    Toast.makeText(NewNemLoginActivity.this, getString(R.string.login_activation_email_sent), Toast.LENGTH_LONG).show();
                }
                // The username is stored for prefill before the code is verified, so it stays
                // saved even if the code step later fails.
                PrefUtils.saveToPrefs(NewNemLoginActivity.this, "smsUsername", username);
                // Switches to the code step: the credential, forgot-password, NemID and
                // fingerprint controls are hidden, and the code field and e-mail resend button
                // appear.
                mUserView.setVisibility(View.GONE);
                mPasswordView.setVisibility(View.GONE);
                mForgotPassword.setVisibility(View.GONE);

                mSmsCodeSendEmail.setVisibility(View.VISIBLE);
                mSmsView.setVisibility(View.VISIBLE);
                mSmsView.requestFocus();
                getNemIdIcon(NewNemLoginActivity.this).setVisibility(View.GONE);
                mFPIcon.setVisibility(View.GONE);
                showProgress(false);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including RESULT_CANCELED from a failed NemID attempt, is ignored and
        // the form stays as it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mLoginFormView.setVisibility(View.GONE);
                // The token is null if the 204 reply lacked the header; it is installed on the
                // singleton as it is.
                String token = data.getStringExtra("token");
                VolleySingleton.getInstance().setToken(token);
                isNemIdLogin = true;
                getMe();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nem_login);

        cleanPrefs();
        mAppName = findViewById(R.id.textView10);

        // App names longer than 12 characters get text size 30; a 15-character name passes the
        // check, while a 12-character name keeps the layout size.
        if (mAppName.getText().length() > 12) {
            mAppName.setTextSize(30);
        }

        ViewUtils.askForPermission(NewNemLoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Migration: a stored "users" list of LoginItem is reduced to usernames under
        // "loggedinUsernames", then deleted so this branch does not run again. It overwrites any
        // list already stored under that key.
        List<LoginItem> loginItems = (List<LoginItem>) PrefUtils.getSerializeable(NewNemLoginActivity.this, "users");
        if (loginItems != null && loginItems.size() > 0) {
            ArrayList<String> usernamesTmp = new ArrayList<>();
            for (LoginItem item : loginItems) {
                usernamesTmp.add(item.getUsername());
            }
            PrefUtils.saveSerializeable(NewNemLoginActivity.this, "loggedinUsernames", usernamesTmp);
            PreferenceManager.getDefaultSharedPreferences(NewNemLoginActivity.this);
            PrefUtils.deleteSerializable(NewNemLoginActivity.this, "users");
        }


        // Set up the login form.
        mUserView = findViewById(R.id.new_login_username);


        // The last username saved under "smsUsername" prefills the field. When it is null the
        // field stays empty and focus goes to the username rather than the password.
        String username = PrefUtils.getFromPrefs(NewNemLoginActivity.this, "smsUsername", null);

        mUserView.setText(username);



        mFPIcon = findViewById(R.id.new_login_fp_icon);
        mNemIdIcon = findViewById(R.id.new_login_nemid_text);

        mForgotPassword = findViewById(R.id.new_login_forgot_password);


        usernames = (List<String>) PrefUtils.getSerializeable(NewNemLoginActivity.this, "loggedinUsernames");


        // A missing list becomes empty so that switchToMainActivity can append to it.
        if (usernames == null) {
            usernames = new ArrayList<>();
        }

        // The result feeds the dropdown and is kept as the list checked by contains in the Profile
        // callback.
        usernames = removeAllUnUnique(usernames);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        adapter.addAll(usernames);
        mUserView.setAdapter(adapter);

        mSmsView = findViewById(R.id.new_login_code);
        mSmsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // R.id.login is the custom IME action id and IME_NULL covers the Enter key;
                // returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });


        mSmsCodeSendEmail = findViewById(R.id.new_login_sms_code_send_email);


        mPasswordView = findViewById(R.id.new_login_password);

        //Set focus to the input that has text
        if (username != null) {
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

        ImageButton mSignInButton = findViewById(R.id.new_login_submit);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button goes through attemptLogin, just like the editor actions on the
                // code and password fields.
                attemptLogin();
            }
        });

        mNemScrollView = findViewById(R.id.new_login_scroll);

        mLoginFormView = findViewById(R.id.new_login_login_form);
        mProgressView = findViewById(R.id.new_login_progress);

        mFPIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(NewNemLoginActivity.this, getString(R.string.login_fingerprint_tooltip_user_allowed), Toast.LENGTH_LONG).show();
            }
        });
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginBaseActivity baseActivity = NewNemLoginActivity.this;
                forgotPasswordDialog.showForgottenPasswordDialog(baseActivity, mUserView.getText().toString());
            }
        });

        mNemIdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNemIdLogin(NewNemLoginActivity.this);
            }
        });


        // Re-requests the code by e-mail through the same postChallenge call used in the first
        // step.
        mSmsCodeSendEmail.setOnClickListener(view -> onLoginButtonClick(NewNemLoginActivity.this, view));

        attachKeyboardListeners();

        setupFingerprint();

    }

    /**
     * Fallback error callback on the activity itself: any status shows the generic message and
     * keeps the current step.
     */
    @Override
    public void onError(String errorMessage, int statusCode, byte[] response) {
        resetFormWithError(getString(R.string.login_error_generic));
    }

    @Override
    public void onHideKeyboard() {
        // Posted so the scroll runs after the layout change caused by the keyboard closing.
        mNemScrollView.post(new Runnable() {
            @Override
            public void run() {
                getNemScrollView(NewNemLoginActivity.this).scrollTo(0, getNemScrollView(NewNemLoginActivity.this).getMaxScrollAmount());
            }
        });
    }

    @Override
    public void onShowKeyboard(final int keyboardHeight) {
        // Only heights above 400 px scroll the form; a reported height of 300 does nothing.
        if (keyboardHeight > 400) {
            mNemScrollView.post(new Runnable() {
                @Override
                public void run() {
                    getNemScrollView(NewNemLoginActivity.this).scrollTo(0, getNemScrollView(NewNemLoginActivity.this).getMaxScrollAmount());
                }
            });
        }
    }

    @Override
    public void resetFormWithError(String errorMessage) {
        // Keeps the current step and clears only the code field, so the credentials typed earlier
        // remain.
        mSmsView.setText("");

        showProgress(false);
        Toast.makeText(NewNemLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void resetSmsChallengeWithError(String message) {
        // Shows the message and hides progress without touching any field or changing step.
        progressReset(message);
    }

    @Override
    public void resetViewToLoginPage(String errorMessage) {
        // Returns to the credentials step. It restores the credential and NemID controls, hides
        // the code controls, and clears the password so it must be retyped.
        mSmsView.setText("");
        mUserView.setVisibility(View.VISIBLE);
        mPasswordView.setVisibility(View.VISIBLE);
        mForgotPassword.setVisibility(View.VISIBLE);

        mSmsView.setVisibility(View.GONE);
        mSmsCodeSendEmail.setVisibility(View.GONE);

        mPasswordView.requestFocus();
        showProgress(false);
        mNemIdIcon.setVisibility(View.VISIBLE);
        Toast.makeText(NewNemLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

        mPasswordView.setText("");
    }

    @Override
    public void sendSmsCode(final String username, String password, final String smsCode) {
        VolleyFeedHandles vfh = new VolleyFeedHandles(this);
        vfh.putChallenge(username, password, smsCode, new OnRequestListener<String>() {
            @Override
            public void onError(String errorMessage, int statusCode, byte[] response) {
                // Errors 401, 406 and 410, and unknown errors, send the user back to the
                // credentials step. Only 403, a wrong code, keeps the code step and scrolls to the
                // field for another try.
                if (statusCode == 401) {
                    String message = getString(R.string.login_error_wrong_credentials);
                    resetViewToLoginPage(message);
                } else if (statusCode == 406) {
                    String errorString = String.format(getString(R.string.login_error_no_phone_attached), getString(R.string.solution_name));

                    resetViewToLoginPage(errorString);
                } else if (statusCode == 403) {
                    String message = getString(R.string.login_error_sms_code_incorrect);
                    resetFormWithError(message);
                    focusOnEditText(NewNemLoginActivity.this, mSmsView);
                } else if (statusCode == 410) {
                    String message = getString(R.string.login_error_sms_code_expired);
                    resetViewToLoginPage(message);
                } else {
                    String message = getString(R.string.login_error_generic);
                    resetViewToLoginPage(message);
                }
            }

            @Override
            public void onRequestResponse(String result) {

                // A successful code continues to the profile fetch, the same as the NemID path.
                getMe();
            }
        });
    }

    public void switchToMainActivity() {
        // Appends the current field value even if it is already in the list, then saves the list
        // back as it is.
        usernames.add(mUserView.getText().toString());


        PrefUtils.saveSerializeable(NewNemLoginActivity.this, "loggedinUsernames", (Serializable) usernames);


        Intent intent = new Intent(NewNemLoginActivity.this, BNetActivity.class);

        // followUpClass is forwarded only on the password path; on the NemID path the intent is
        // replaced below and this extra is not carried over.
        Intent incommingIntent = getIntent();
        if (incommingIntent != null) {
            Serializable followUpClass = incommingIntent.getSerializableExtra("followUpClass");
            if (followUpClass != null) {
                intent.putExtra("followUpClass", followUpClass);
            }

        }


        if (isNemIdLogin) {
            intent = new Intent(NewNemLoginActivity.this, CreateUserCredentialsActivity.class);
            // Passes the profile username when it is non-null and non-empty, otherwise null.
            intent.putExtra("username", dk.velberel.bnet.models.profile.Profile.getInstance().Username != null && !dk.velberel.bnet.models.profile.Profile.getInstance().Username.equals("") ? dk.velberel.bnet.models.profile.Profile.getInstance().Username : null);

        } else {
            intent.putExtra("password", mPasswordView.getText().toString());
            intent.putExtra("username", mUserView.getText().toString());

        }
        intent.putExtra("firstTime", true);

        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of its task, so
        // Back does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        showProgress(false);

        startActivity(intent);


    }

    @Override
    public void onRequestResponse(dk.velberel.bnet.models.profile.Profile result) {
        // Must come first because handleConfig and the later terms check both read
        // Profile.getInstance().
        dk.velberel.bnet.models.profile.Profile.setSelf(result);

        int profileId = dk.velberel.bnet.models.profile.Profile.getInstance().id;

        handleConfig(dk.velberel.bnet.models.profile.Profile.getInstance().appConfigurationSettings);

        final String instanceId = PrefUtils.getFromPrefs(NewNemLoginActivity.this, "instanceguid", null);

        // With no stored guid, one is fetched and registered with the device name, and it is
        // stored only after registration succeeds, so a failure repeats the fetch on the next
        // login. With a stored guid and a username not in the saved list, the guid is registered
        // again. Otherwise the username is saved for prefill, and every branch ends in
        // loadLoginData.
        if (instanceId == null) {
            final VolleyFeedHandles vfh = new VolleyFeedHandles(this);
            vfh.getInstanceGuid(new OnRequestListener<String>() {
                @Override
                public void onError(String errorMessage, int statusCode, byte[] response) {
                    resetFormWithError(getString(R.string.login_error_generic));

                }

                @Override
                public void onRequestResponse(final String instanceGuid) {
                    final String deviceName = ViewUtils.getDeviceName();
                    vfh.postInstanceGuid(deviceName, instanceGuid, new OnRequestListener<String>() {
                        @Override
                        public void onError(String errorMessage, int statusCode, byte[] response) {
                            resetFormWithError(getString(R.string.login_error_generic));

                        }

                        @Override
                        public void onRequestResponse(String result) {
                            PrefUtils.saveToPrefs(NewNemLoginActivity.this, "instanceguid", instanceGuid);
                            AppCacheUtils.getInstance(NewNemLoginActivity.this).loadLoginData(NewNemLoginActivity.this, false);


                        }
                    });
                }
            });
        } else if (!usernames.contains(mUserView.getText().toString())) {

            final VolleyFeedHandles vfh = new VolleyFeedHandles(NewNemLoginActivity.this);
            vfh.postInstanceGuid(ViewUtils.getDeviceName(), instanceId, new OnRequestListener<String>() {
                @Override
                public void onError(String errorMessage, int statusCode, byte[] response) {
                    resetFormWithError(getString(R.string.login_error_generic));

                }

                @Override
                public void onRequestResponse(String result) {
                    AppCacheUtils.getInstance(NewNemLoginActivity.this).loadLoginData(NewNemLoginActivity.this, false);


                }
            });
        } else {
            PrefUtils.saveToPrefs(NewNemLoginActivity.this, "smsUsername", mUserView.getText().toString());
            AppCacheUtils.getInstance(NewNemLoginActivity.this).loadLoginData(NewNemLoginActivity.this, false);

        }


    }
}
