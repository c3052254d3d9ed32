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
import stubserver.StubServer;

/** Job A2: the device challenge of a user who needs one: a wrong code, the code sent by e-mail, the right code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA2JobTest {

    @Test
    public void theCodeTheServerSentApprovesTheDevice() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent2");
        app.type("textinput_credentials_password", "Tulip-2024");
        app.run("tap textview_login_login_button");
        assertTrue(app.show(), app.show().contains("Enter the code we sent to your mobile by SMS."));

        app.type("input_dialog_edit_text", "000000".equals(code()) ? "111111" : "000000");
        app.run("tap Approve");
        String screen = app.show();
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        assertTrue(screen, screen.contains(app.activity().getString(R.string.login_error_sms_code_incorrect)));

        app.run("tap textview_login_login_button");
        app.run("tap Send the code by email instead");
        assertTrue(app.show(), app.show().contains(app.activity().getString(R.string.login_twofactor_smsvalidation_email_sent)));

        app.type("input_dialog_edit_text", code()); // the code in the e-mail
        app.run("tap Approve");
        app.run("tap No"); // the offer to log in with a fingerprint next time
        app.run("tap OK"); // the notice on the use of the location
        screen = app.show();
        assertEquals(BNetActivity.class, app.activity().getClass());
        assertTrue(screen, screen.contains("Emma"));
    }

    /** The one-time code that the stand-in sent last (by SMS or e-mail). */
    private static String code() {
        return StubServer.start().store().challengeCode("parent2");
    }
}
