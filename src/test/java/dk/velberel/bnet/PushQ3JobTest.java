/*
 * Pushes a falling-asleep and a waking-up registration to a logged-in parent, checks their two
 * notifications, and checks that each one opens the feed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q3: sleep registrations (asleep, awake) pushed to the parent; each notification opens the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ3JobTest {

    @Test
    public void sleepAndWakeOpenTheFeed() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=SleepRegistrationSleeping CloudMessageReceiver={\"Name\":\"Emma\"} EventTimeStart=2024-05-02T12:05:00");
        // The waking message repeats the start time, but its body shows the end time: 13:30:00
        // becomes 1:30 PM. The sleeping message turns its start time of 12:05:00 into 12:05 PM, so
        // both times are shown in 12-hour form with AM or PM.
        app.run("push CloudMessageType=SleepRegistrationAwake CloudMessageReceiver={\"Name\":\"Emma\"} EventTimeStart=2024-05-02T12:05:00 EventTimeEnd=2024-05-02T13:30:00");
        assertEquals("News from BNet | Emma was put to sleep at 12:05 PM\nNews from BNet | Emma woke up at 1:30 PM\n", app.run("notifications"));

        for (String text : new String[] {"put to sleep", "woke up"}) {
            app.run("tapnotification " + text);
            String screen = app.show();
            assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.FeedFragment"));
            assertTrue(screen, screen.contains("Emma's index card is incomplete"));
        }
    }
}
