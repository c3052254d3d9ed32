/*
 * Pushes a playdate invitation to a logged-in parent and follows it to the playdate screen. Unlike
 * the news types, this notification has a title of its own, and its body names both the receiver
 * and the sender, taken from the two JSON fields.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q1: a playdate invitation pushed to the parent; its notification opens the playdates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ1JobTest {

    @Test
    public void invitationOpensThePlaydates() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=PlaydateInvitation CloudMessageReceiver={\"Name\":\"Emma\"} CloudMessageSender={\"Name\":\"Noah\"}");
        assertEquals("Playdate invitation | Emma is invited to a playdate by Noah\n", app.run("notifications"));

        // The sender's name appears only in this body, so it is enough to name the notification to
        // tap.
        app.run("tapnotification Noah");
        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.PlaydateFragment"));
        assertTrue(screen, screen.contains("[history_playdate_description] Play at our place"));
    }
}
