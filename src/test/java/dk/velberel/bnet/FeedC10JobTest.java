/*
 * Scrolls the feed to position 9, taps the playdate reminder by its text and checks that the
 * playdate fragment opens with the other parent's name and the playdate's title.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.PlaydateFragment;

/** Job C10: a playdate reminder in the feed opens the playdate it is about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC10JobTest {

    @Test
    public void thePlaydateReminderOpensThePlaydate() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 9");
        // The tap finds its target by visible text, so this sentence must match the feed row as
        // rendered.
        app.run("tap Noah is waiting for your answer to the playdate with Emma");
        String playdate = app.show();
        assertTrue(playdate, playdate.contains(PlaydateFragment.class.getName()));
        assertTrue(playdate, playdate.contains("Lise Hansen") && playdate.contains("Play at our place"));
    }
}
