package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job A6: reset a forgotten password; the server sends the mail (204), or answers with a modal (251) for a user it does not know. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA6JobTest {

    @Test
    public void aKnownUserGetsTheMailAnUnknownOneTheServersModal() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent");
        app.run("tap Forgot your password?");
        assertTrue(app.show(), app.show().contains("[input_dialog_edit_text] parent")); // the dialog takes the username typed
        app.run("tap Send");
        assertTrue(app.show(), app.show().contains(app.activity().getString(R.string.RecoverPasswordEmailSentSucces)));
        assertNotNull(StubServer.start().store().userNamed("parent").get("PasswordResetSent"));

        app.type("textinput_credentials_username", "nobody");
        app.run("tap Forgot your password?");
        app.run("tap Send");
        String modal = app.show();
        assertTrue(modal, modal.contains("There is no user named nobody."));
        app.run("tap OK");
        assertFalse(app.show(), app.show().contains("There is no user named nobody."));
    }
}
