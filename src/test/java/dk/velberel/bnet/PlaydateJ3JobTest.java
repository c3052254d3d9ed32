package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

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
        AppDriver app = AttendanceAreaSteps.login();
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
        app.run("tap Invite");
        app.type("activity_playdate_description", "Cake and games");
        app.run("tap Done");

        String listed = app.show();
        assertTrue(listed, listed.contains("3:00 PM - 5:00 PM\n  [history_playdate_description] Cake and games"));

        app.run("swipe dual_header_history_container 1 left"); // my invitation, after the seed's of the 19th
        String screen = app.show();
        assertTrue(screen, screen.contains("[history_playdate_time] Cancelled\n  [history_playdate_description] Cake and games"));
        assertTrue(screen, screen.contains("[history_playdate_description] Play at our place")); // the other stays
    }
}
