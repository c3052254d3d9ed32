package dk.velberel.bnet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dk.velberel.bnet.activities.login.NewLoginActivity;

/**
 * The app's front door (the launcher, and where every logout and some notifications lead): hands the user
 * on to the login screen, with whatever the intent carries (a notification's "followUpClass").
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent login = new Intent(this, NewLoginActivity.class);
        if (getIntent().getExtras() != null) {
            login.putExtras(getIntent().getExtras());
        }
        startActivity(login);
        finish();
    }
}
