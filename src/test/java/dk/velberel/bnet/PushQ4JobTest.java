/*
 * Pushes a diary entry to a logged-in parent, checks its single notification, and checks that
 * tapping it opens the feed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q4: a new diary entry pushed to the parent; its notification opens the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ4JobTest {

    @Test
    public void diaryOpensTheFeed() {
        AppDriver app = LoggedInApp.start();
        // With Count=1 the body speaks of a single entry, "A new diary entry", where a larger
        // count switches to plural wording.
        app.run("push CloudMessageType=Diary CloudMessageReceiver={\"Name\":\"Emma\"} Count=1");
        assertEquals("News from BNet | A new diary entry for Emma in BNet\n", app.run("notifications"));

        app.run("tapnotification diary entry");
        String screen = app.show();
        // The feed is recognised by its fragment line and by a text that the seeded account's feed
        // shows.
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
        assertTrue(screen, screen.contains("Emma's index card is incomplete"));
    }
}
