package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job A11: log out from the drawer; and the forced logout when the server has ended the session (401). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA11JobTest {

    @Test
    public void theDrawersLogoutAndAnEndedSessionLeadToTheLoginScreen() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_logout");
        assertEquals(NewLoginActivity.class, app.activity().getClass());

        app.type("textinput_credentials_username", "parent");
        app.type("textinput_credentials_password", "Sunflower-2024");
        app.run("tap textview_login_login_button");
        assertEquals(BNetActivity.class, app.activity().getClass());

        StubServer.start().store().endSessions("parent"); // the session expires at the server
        app.run("menu nav_inbox");
        assertEquals(NewLoginActivity.class, app.activity().getClass());
    }
}
