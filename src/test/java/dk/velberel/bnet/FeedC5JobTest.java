/*
 * Opens the conference booking from the feed row's participate button, checks that Done with no
 * slot keeps the screen open, then picks a slot eight days ahead at 14:40 and checks that the row
 * offers Change sign-up and shows Emma's time range.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import dk.velberel.bnet.activities.ConferenceActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job C5: book a parent-conference time slot from the conference's row in the feed (Done with no slot chosen does nothing). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC5JobTest {

    @Test
    public void aChosenSlotIsBookedAndShownOnTheRow() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 11");
        app.run("tap feed_row_conference_participate");
        assertTrue(app.show(), app.activity() instanceof ConferenceActivity);

        app.run("tap Done");
        assertTrue(app.show(), app.activity() instanceof ConferenceActivity && app.show().contains("[top_bar_action_accept] Done"));

        // The spinner is addressed by a zero-padded day, then month, joined by a hyphen, as dd-MM
        // gives.
        String day = LocalDate.now().plusDays(8).format(DateTimeFormatter.ofPattern("dd-MM"));
        app.run("pick child_time_chooser_view_spinner " + day + " 14:40");
        app.run("tap Done");

        String feed = app.show();
        assertTrue(feed, feed.contains("[feed_row_conference_participate] Change sign-up"));
        // The row shows the slot in 12-hour form: picking 14:40 gives 2:40 PM, and the end 3:00 PM
        // makes it a 20-minute slot.
        assertTrue(feed, feed.contains("Emma (") && feed.contains("2:40 PM-3:00 PM)"));
    }
}
