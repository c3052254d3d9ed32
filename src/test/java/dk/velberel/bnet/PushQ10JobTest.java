package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job Q10: a new photo pushed while logged out; its notification opens the launcher, and the login leads on to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ10JobTest {

    @Test
    public void newPhotoLeadsThroughTheLogin() {
        AppDriver app = AppDriver.start(); // on the login screen
        app.run("push CloudMessageType=PhotosUploaded CloudMessageReceiver={\"Name\":\"Emma\"} Count=1");
        assertEquals("News from BNet | 1 new photo of Emma\n", app.run("notifications"));

        app.run("tapnotification photo");
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        LoggedInApp.logIn(app);
        app.run("tap OK"); // the notice on the use of the location

        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
        assertTrue(screen, screen.contains("Emma's index card is incomplete"));
    }
}
