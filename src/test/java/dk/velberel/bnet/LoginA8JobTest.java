package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job A8: the server answers the logon with a modal (251); its answer sends the request the modal names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA8JobTest {

    @Test
    public void theModalsAnswerAsksTheServerForANewPassword() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent5"); // the seed user whose password has expired
        app.type("textinput_credentials_password", "Iris-2024");
        app.run("tap textview_login_login_button");
        String modal = app.show();
        assertTrue(modal, modal.contains("Your password has expired."));

        app.run("tap Send me a new password");
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        assertNotNull(StubServer.start().store().userNamed("parent5").get("PasswordResetSent"));
    }
}
