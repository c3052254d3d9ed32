package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job J4: invite a playmate to a playdate, from the button of the drawer's playdates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaydateJ4JobTest {

    @Test
    public void invitationIsListedWithItsInvitee() {
        AppDriver app = LoggedInApp.start();
        invite(app);

        String screen = app.show();
        assertTrue(screen, screen.contains("PlaydateFragment"));
        assertTrue(screen, screen.contains("[history_playdate_inviter] Emma Jensen"));
        assertTrue(screen, screen.contains("3:00 PM - 5:00 PM\n  [history_playdate_description] Cake and games"));
        assertTrue(screen, screen.contains("[history_playdate_description] Cake and games\n  [playdate_invitee_item_text] Ida Larsen"));
    }

    /** From the drawer's playdates: invites Ida Larsen to "Cake and games" in three days, 15:00 to 17:00. */
    static void invite(AppDriver app) {
        String day = LocalDate.now().plusDays(3).toString();
        app.run("menu nav_playdate");
        app.run("tap fragment_illness_fab");
        for (String[] pick : new String[][] {{"Start date", "date " + day}, {"Start time", "time 15:00"},
                {"End date", "date " + day}, {"End time", "time 17:00"}}) {
            app.run("tap " + pick[0]);
            app.run(pick[1]);
            app.run("tap OK");
        }
        app.run("tap multi_select_button");
        app.run("tap Ida Larsen");
        app.run("tap button1"); // the dialog's Invite button (its title reads Invite too)
        app.type("activity_playdate_description", "Cake and games");
        app.run("tap Done");
    }
}
