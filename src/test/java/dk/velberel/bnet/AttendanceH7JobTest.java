/*
 * Writes a daily message for Emma dated tomorrow through the daily messages form, then checks that
 * the app is back on the message list with the sent toast and the new text listed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job H7: send the staff a daily message for a child and a day, from the drawer's daily messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH7JobTest {

    @Test
    public void sentMessageIsListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_dailymessages");
        app.run("tap fragment_illness_fab");
        app.run("tap Date");
        // LocalDate's toString gives the ISO year-month-day form, and that is what the date
        // command receives.
        app.run("date " + LocalDate.now().plusDays(1));
        app.run("tap OK");
        app.run("tap child_switch_switch"); // Emma
        app.type("menu_daily_message_message", "Grandpa picks Emma up.");
        app.run("tap Done");

        String screen = app.show();
        assertTrue(screen, screen.contains("DailyMessageFragment"));
        assertTrue(screen, screen.contains("(toast) The message has been sent"));
        assertTrue(screen, screen.contains("[history_dailymessage_message] Grandpa picks Emma up."));
    }
}
