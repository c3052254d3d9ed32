/*
 * Pushes the three bus events to a logged-in parent, checks their three notifications in push
 * order, then taps each one and expects the feed every time. ExtraInformation goes into the body
 * unchanged as the time, so sending 08:05 gives "got on the bus 08:05".
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q12: the bus check-in, check-out and its undoing pushed to the parent; each notification opens the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ12JobTest {

    @Test
    public void busEventsOpenTheFeed() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=BusCheckin CloudMessageReceiver={\"Name\":\"Emma\"} ExtraInformation=08:05");
        app.run("push CloudMessageType=BusCheckout CloudMessageReceiver={\"Name\":\"Emma\"} ExtraInformation=08:40");
        app.run("push CloudMessageType=BusRegretCheckIn CloudMessageReceiver={\"Name\":\"Emma\"} ExtraInformation=08:45");
        assertEquals("News from BNet | Emma got on the bus 08:05\nNews from BNet | Emma got off the bus 08:40\nNews from BNet | Emma is back on the bus 08:45\n", app.run("notifications"));

        // Each word occurs in only one of the three bodies, so each pass names a different
        // notification, and the same two feed checks run after every tap.
        for (String text : new String[] {"got on", "got off", "back on"}) {
            app.run("tapnotification " + text);
            String screen = app.show();
            assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
            assertTrue(screen, screen.contains("Emma's index card is incomplete"));
        }
    }
}
