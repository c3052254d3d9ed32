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

/**
 * Job A1: log in with username and password, from the app's start, against the stand-in server. One app
 * start (one process) per test: the app keeps its state in static singletons, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone that the README's start shows
public class LoginJobTest {

    @Test
    public void wrongPasswordShowsTheErrorThenTheSeedUserLandsOnTheMainScreen() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent");
        app.type("textinput_credentials_password", "wrong");
        app.run("tap textview_login_login_button");

        String screen = app.show();
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        assertTrue(screen, screen.contains(app.activity().getString(R.string.login_error_wrong_credentials)));

        app.type("textinput_credentials_password", "Sunflower-2024");
        app.run("tap textview_login_login_button");
        app.run("tap No"); // the offer to log in with a fingerprint next time
        app.run("tap OK"); // the notice on the use of the location

        screen = app.show();
        assertEquals(BNetActivity.class, app.activity().getClass());
        assertTrue(screen, screen.contains("Emma"));
    }
}
