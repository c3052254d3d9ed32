package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job A5: fingerprint login: accepted after the first login, a finger that does not match, one that does, and removing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA5JobTest {

    @Test
    public void theStoredLoginOpensWithTheRightFingerOnly() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent");
        app.type("textinput_credentials_password", "Sunflower-2024");
        app.run("tap textview_login_login_button");
        app.run("tap Yes"); // log in with the fingerprint next time
        app.run("tap OK"); // the notice on the use of the location

        app.run("menu nav_logout"); // the login screen asks for the fingerprint
        app.run("fingerprint fail");
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        assertTrue(app.show(), app.show().contains(app.activity().getString(R.string.login_biometrics_error_failed_to_login_with_fingerprint)));
        app.run("fingerprint ok");
        assertEquals(BNetActivity.class, app.activity().getClass());

        app.run("menu nav_logout");
        app.run("fingerprint cancel");
        app.run("tap Remove fingerprint login");
        app.run("tap Remove");
        assertTrue(app.show(), app.show().contains("[textview_login_fingerprint_toggle] " + app.activity().getString(R.string.login_biometrics_fingerprint_activate)));
    }
}
