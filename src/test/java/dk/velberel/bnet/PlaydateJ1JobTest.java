/*
 * Opens the playdates from the drawer and checks the seed invitation: PlaydateFragment is shown,
 * with Noah Hansen as inviter, its description, and Emma Jensen as invitee.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job J1: the playdate invitations for the children, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaydateJ1JobTest {

    @Test
    public void invitationShowsHostTimeAndInvitee() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_playdate");

        String screen = app.show();
        // Matching the class name in the screen dump confirms which fragment the drawer entry
        // opened.
        assertTrue(screen, screen.contains("PlaydateFragment"));
        assertTrue(screen, screen.contains("[history_playdate_inviter] Noah Hansen"));
        assertTrue(screen, screen.contains("[history_playdate_description] Play at our place"));
        assertTrue(screen, screen.contains("[playdate_invitee_item_text] Emma Jensen"));
    }
}
