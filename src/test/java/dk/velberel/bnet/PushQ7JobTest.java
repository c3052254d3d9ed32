/*
 * Pushes an activity and an invitation to a logged-in parent, checks both notifications in push
 * order, then taps each one and expects the feed every time.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q7: a new activity and a new invitation pushed to the parent; each notification opens the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ7JobTest {

    @Test
    public void activityAndInvitationOpenTheFeed() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=Activity CloudMessageReceiver={\"Name\":\"Emma\"} Count=1");
        // Count decides the wording: Count=1 gives "A new activity", while Count=3 gives "New
        // invitations", with no number in the body.
        app.run("push CloudMessageType=Invitation CloudMessageReceiver={\"Name\":\"Emma\"} Count=3");
        assertEquals("News from BNet | A new activity for Emma in BNet\nNews from BNet | New invitations for Emma in BNet\n", app.run("notifications"));

        // Each word occurs in only one of the two bodies, so each pass taps a different
        // notification.
        for (String text : new String[] {"activity", "invitations"}) {
            app.run("tapnotification " + text);
            String screen = app.show();
            assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
            assertTrue(screen, screen.contains("Emma's index card is incomplete"));
        }
    }
}
