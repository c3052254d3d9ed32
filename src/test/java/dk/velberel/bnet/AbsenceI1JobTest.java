/*
 * Robolectric test that opens the illness screen, fills in a sick report, checks that Done is
 * refused until a child is switched on, then checks the saved report is listed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job I1: report a child ill, from the drawer's sick reports (Done before a child is chosen asks for one). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AbsenceI1JobTest {

    @Test
    public void reportedIllnessIsListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_illness");
        String before = app.show();
        // No cause row exists before saving, so the cause checked at the end can only come from
        // the save.
        assertTrue(before, before.contains("IllnessFragment") && !before.contains("history_sickness_cause"));

        app.run("tap fragment_illness_fab");
        app.type("menu_illness_comments", "Fever since the morning");
        app.run("tap Done");
        String refused = app.show();
        // The Done action still on the top bar shows the refused form stayed open.
        assertTrue(refused, refused.contains("(toast) Choose a child") && refused.contains("[top_bar_action_accept] Done"));
        app.run("tap child_switch_switch"); // Emma
        app.run("tap Done");

        String screen = app.show();
        assertTrue(screen, screen.contains("(toast) The sick report has been saved"));
        assertTrue(screen, screen.contains("[history_sickness_cause] Cold"));
    }
}
