package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job J3: cancel my own playdate invitation by swiping it (after inviting, as in J4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaydateJ3JobTest {

    @Test
    public void cancelledInvitationShowsAsCancelled() {
        AppDriver app = LoggedInApp.start();
        PlaydateJ4JobTest.invite(app);

        String listed = app.show();
        assertTrue(listed, listed.contains("3:00 PM - 5:00 PM\n  [history_playdate_description] Cake and games"));

        app.run("swipe dual_header_history_container 1 left"); // my invitation, after the seed's of the 19th
        String screen = app.show();
        assertTrue(screen, screen.contains("[history_playdate_time] Cancelled\n  [history_playdate_description] Cake and games"));
        assertTrue(screen, screen.contains("[history_playdate_description] Play at our place")); // the other stays
    }
}
