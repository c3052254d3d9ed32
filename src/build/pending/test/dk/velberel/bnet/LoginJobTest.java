package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job A1: log in with username and password, from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void seedUserLandsOnTheMainScreenWithTheProfileFromTheServer() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent");
        app.type("textinput_credentials_password", "Sunflower-2024");
        app.run("tap textview_login_login_button");

        assertEquals(BNetActivity.class, app.activity().getClass());
        assertTrue(app.show(), app.show().contains("Emma"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent");
        app.type("textinput_credentials_password", "wrong");
        app.run("tap textview_login_login_button");

        assertEquals(NewLoginActivity.class, app.activity().getClass());
        String wrongCredentials = app.activity().getString(R.string.login_error_wrong_credentials);
        assertTrue(app.show(), app.show().contains(wrongCredentials));
    }
}
