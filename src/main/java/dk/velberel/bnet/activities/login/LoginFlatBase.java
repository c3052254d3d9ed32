package dk.velberel.bnet.activities.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the flat login screen: an AppCompat activity, so that the screen can keep its view model
 * and observe it with itself as lifecycle owner.
 */
public abstract class LoginFlatBase extends AppCompatActivity {
}
