package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job A9: a user who has not accepted the terms of use gets them after the login; back declines, Accept stores the acceptance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA9JobTest {

    @Test
    public void declinedTermsLeaveTheAppAcceptedOnesAreStored() {
        AppDriver app = AppDriver.start();
        logIn(app);
        app.run("tap No"); // the offer to log in with a fingerprint next time
        assertTrue(app.show(), app.show().contains("[terms_of_agreement_accept_button] Accept"));

        app.run("back");
        assertEquals(NewLoginActivity.class, app.activity().getClass());

        logIn(app);
        app.run("tap Accept");
        String screen = app.show();
        assertEquals(BNetActivity.class, app.activity().getClass());
        assertFalse(screen, screen.contains("terms_of_agreement_accept_button"));
        assertEquals("terms-2024-1", StubServer.start().store().userNamed("parent4").get("AcceptedConditionsOfUseId").getAsString());
    }

    /** The seed user who has not accepted the terms yet. */
    private static void logIn(AppDriver app) {
        app.type("textinput_credentials_username", "parent4");
        app.type("textinput_credentials_password", "Lily-2024");
        app.run("tap textview_login_login_button");
    }
}
