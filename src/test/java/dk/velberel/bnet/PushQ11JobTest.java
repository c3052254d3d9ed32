/*
 * Pushes a contact book message to a logged-in parent and follows it from the notification to the
 * screen it opens. The exact `notifications` string has one title | body line per notification, so
 * it also proves that only one notification was posted.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q11: a contact book message pushed to the parent; its notification opens the contact book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ11JobTest {

    @Test
    public void messageOpensTheContactBook() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=ContactBook CloudMessageReceiver={\"Name\":\"Emma\"}");
        assertEquals("News from BNet | You have a new message about Emma in BNet\n", app.run("notifications"));

        app.run("tapnotification new message");
        // The dump is passed as the assertion message so that a failure prints what was on screen.
        // The teaser line shows that the seeded message reached the child list, not just that the
        // fragment opened.
        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment"));
        assertTrue(screen, screen.contains("[contactbook_message_teaser] Emma had a good day."));
    }
}
