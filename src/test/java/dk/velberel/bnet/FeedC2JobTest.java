package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job C2: filter the feed by child (the header's child pager) and by item type (its filter button). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC2JobTest {

    @Test
    public void emmasActivitiesLeaveOnlyTheZooTrip() {
        AppDriver app = LoggedInApp.start();
        app.run("swipe pickup_pager 0 left"); // from all children to Emma
        String emma = app.show();
        assertTrue(emma, emma.contains("Emma's index card is incomplete"));
        assertFalse(emma, emma.contains("Oliver's index card is incomplete"));

        app.run("tap feed_filter_button");
        app.run("tap Activities");
        app.run("tap txtCancel"); // the picker's done button
        assertTrue(app.show(), app.show().contains("[feed_filter_counter] 1"));

        app.run("scroll my_recycler_view 99");
        String feed = app.show();
        assertTrue(feed, feed.contains("Trip to the zoo"));
        assertFalse(feed, feed.contains("Summer party") || feed.contains("Meal plan this week") || feed.contains("Parent conference"));
    }
}
