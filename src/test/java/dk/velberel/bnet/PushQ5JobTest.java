/*
 * Pushes news counting two items to a logged-in parent and checks that its one notification opens
 * the feed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q5: news pushed to the parent (more than one item); the notification opens the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ5JobTest {

    @Test
    public void newsOpensTheFeed() {
        AppDriver app = LoggedInApp.start();
        // Count=2 yields one notification, not two, and uses the plural wording "New news" rather
        // than a single-item line.
        app.run("push CloudMessageType=News CloudMessageReceiver={\"Name\":\"Emma\"} Count=2");
        assertEquals("News from BNet | New news for Emma in BNet\n", app.run("notifications"));

        // "New news" occurs only in this body, so it names the notification to tap.
        app.run("tapnotification New news");
        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
        assertTrue(screen, screen.contains("Emma's index card is incomplete"));
    }
}
