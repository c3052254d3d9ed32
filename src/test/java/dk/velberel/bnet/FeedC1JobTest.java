/*
 * Checks the feed at three scroll depths after login: the top shows the main activity, the feed
 * fragment and the index-card sticky; position 11 shows the red-room diary and the
 * parent-conference item together; and position 99 reaches the zoo trip and the meal plan at the
 * bottom.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.FeedFragment;

/** Job C1: the news feed on the main screen, its stickies and its items, paged as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC1JobTest {

    @Test
    public void theFeedShowsStickiesThenTheItemsOfTheChildren() {
        AppDriver app = LoggedInApp.start();

        String top = app.show();
        // The class is compared with equals, so a subclass of BNetActivity would fail this check.
        assertEquals(BNetActivity.class, app.activity().getClass());
        assertTrue(top, top.contains(FeedFragment.class.getName()));
        assertTrue(top, top.contains("Emma's index card is incomplete"));

        app.run("scroll my_recycler_view 11");
        String middle = app.show();
        assertTrue(middle, middle.contains("Today in the red room") && middle.contains("Parent conference"));

        app.run("scroll my_recycler_view 99");
        String bottom = app.show();
        assertTrue(bottom, bottom.contains("Trip to the zoo") && bottom.contains("Meal plan this week"));
    }
}
