package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.driver.AppDriver;

/**
 * Job Q14 and the push switch of O2: a message of a type the app does not list posts nothing; with push turned
 * off in Settings > Notifications, a message shows its own title and body, and tapping it opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ14JobTest {

    @Test
    public void unlistedTypePostsNothingAndPushOffShowsTheMessagesOwnText() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=Meeting CloudMessageReceiver={\"Name\":\"Emma\"}");
        assertEquals("", app.run("notifications"));

        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Notifications"); // the settings header
        assertEquals(SettingsActivity.class, app.activity().getClass());
        app.run("tap Push notifications"); // the push switch: off
        app.run("back");
        app.run("back");

        app.run("push CloudMessageType=Diary CloudMessageReceiver={\"Name\":\"Emma\"} Count=1 gcm.n.e=1 gcm.notification.title=Diary gcm.notification.body=Painting");
        assertEquals("Diary | Painting\n", app.run("notifications"));

        app.run("tapnotification Painting");
        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
        assertTrue(screen, screen.contains("Emma's index card is incomplete"));
    }
}
