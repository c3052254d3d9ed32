/*
 * Lets the user choose a username and password after a NemID login. The fields are checked locally
 * first; the save button is disabled while putUserCredentials runs and enabled again only on
 * error, when the status code picks the message shown. On success BNetActivity starts in a fresh
 * task and this screen finishes, passing on the "firstTime" flag.
 */
package dk.velberel.bnet.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;

/**
 * After a NemID login: the user chooses a username and password for later logins (PUT auth/credentials
 * with the NemID session), then goes on to the main screen. Extras: "username" (may be null), "firstTime".
 */
public class CreateUserCredentialsActivity extends AppCompatActivity {

    private EditText mUsername;
    private EditText mPassword;
    private EditText mRepeatPassword;
    private TextView mMessage;
    private Button mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user_credentials);
        mUsername = findViewById(R.id.textinput_credentials_username);
        mPassword = findViewById(R.id.textinput_credentials_password);
        mRepeatPassword = findViewById(R.id.textinput_credentials_repeat_password);
        mMessage = findViewById(R.id.textview_credentials_content_description);
        mSave = findViewById(R.id.button_credentials_save);

        String username = getIntent().getStringExtra("username");
        if (username != null) {
            mUsername.setText(username);
        }
        mMessage.setText(R.string.create_user_credentials_description);
        mSave.setOnClickListener(v -> saveCredentials());
    }

    private void saveCredentials() {
        // The username is trimmed, but the password is used exactly as typed, spaces included.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        // The password needs at least 8 characters, and the username at least one once trimmed.
        if (username.isEmpty() || password.length() < 8) {
            mMessage.setText(R.string.login_nemid_create_user_username_password_validation_error_message);
            return;
        }
        if (!password.equals(mRepeatPassword.getText().toString())) {
            mMessage.setText(R.string.create_user_passwords_do_not_match);
            return;
        }
        // Disabling the button prevents a second request while the first one is still pending.
        mSave.setEnabled(false);
        new VolleyFeedHandles(this).putUserCredentials(username, password, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String response) {
                Intent intent = new Intent(CreateUserCredentialsActivity.this, BNetActivity.class);
                // When the "firstTime" extra is missing, true is passed on.
                intent.putExtra("firstTime", getIntent().getBooleanExtra("firstTime", true));
                // NEW_TASK together with CLEAR_TASK clears the back stack, so Back from the main
                // screen does not return to the login screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String message, int statusCode, byte[] errorBody) {
                mSave.setEnabled(true);
                // 409 means the username is taken, 400 means the values were rejected, and any
                // other status, including 0, shows the generic error.
                if (statusCode == 409) {
                    mMessage.setText(R.string.login_error_username_exists);
                } else if (statusCode == 400) {
                    mMessage.setText(R.string.login_nemid_create_user_username_password_validation_error_message);
                } else {
                    mMessage.setText(R.string.login_error_generic);
                }
            }
        });
    }
}
