/*
 * Pushes a bulletin to a logged-in parent and checks that its notification opens the child's
 * bulletin board rather than the feed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q6: a new bulletin pushed to the parent; its notification opens the bulletin board of the child. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ6JobTest {

    @Test
    public void bulletinOpensTheBoard() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=Bulletin CloudMessageReceiver={\"Name\":\"Emma\"} Count=1");
        assertEquals("News from BNet | A new bulletin for Emma in BNet\n", app.run("notifications"));

        app.run("tapnotification bulletin");
        String screen = app.show();
        // Besides the fragment class, the header of the seeded bulletin must be on screen. This
        // shows that the board loaded its content and not just its frame.
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.BulletinFragment"));
        assertTrue(screen, screen.contains("[feed_shared_content_header] Closed on Friday"));
    }
}
