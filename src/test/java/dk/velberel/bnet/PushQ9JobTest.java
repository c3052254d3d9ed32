/*
 * Pushes new mail to a logged-in parent and follows its notification. The notification lands on
 * the login screen even though the session was already logged in, and logging in again leads to
 * the feed with a mail sticky.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job Q9: new mail pushed to the parent; its notification opens the launcher, and the login leads on to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ9JobTest {

    @Test
    public void newMailLeadsThroughTheLogin() {
        AppDriver app = LoggedInApp.start();
        // No receiver is sent for this type. The body is built from Count and the sender's name,
        // so Count=2 gives "2 new messages from" followed by the name.
        app.run("push CloudMessageType=NewNemPost CloudMessageSender={\"Name\":\"Anne\"} Count=2");
        assertEquals("New mail: You have new mail | 2 new messages from Anne\n", app.run("notifications"));

        app.run("tapnotification Anne");
        assertEquals(NewLoginActivity.class, app.activity().getClass());
        // The login is typed out here rather than done through the shared login helper, and no
        // location notice is dismissed before the feed is read.
        app.run("type textinput_credentials_username parent");
        app.run("type textinput_credentials_password Sunflower-2024");
        app.run("tap textview_login_login_button");

        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
        assertTrue(screen, screen.contains("[feed_row_sticky_text] You have mail"));
    }
}
