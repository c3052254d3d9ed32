package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job Q2: a playdate reply pushed while logged out; the type survives the login, which then opens the playdates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ2JobTest {

    @Test
    public void replyOpensThePlaydatesAfterTheLogin() {
        AppDriver app = AppDriver.start(); // on the login screen
        app.run("push CloudMessageType=PlaydateReply CloudMessageReceiver={\"Name\":\"Emma\"}");
        assertEquals("Playdate reply | Emma has replied to your playdate invitation\n", app.run("notifications"));

        app.run("tapnotification replied");
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        LoggedInApp.logIn(app);
        app.run("tap OK"); // the notice on the use of the location

        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.PlaydateFragment"));
        assertTrue(screen, screen.contains("[history_playdate_description] Play at our place"));
    }
}
