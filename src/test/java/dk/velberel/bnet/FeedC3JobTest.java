/*
 * Installs the MediaDecoder shadow, then opens the Summer party from the feed, checks its full
 * text and that its video has a thumbnail drawable, starts the video, goes back twice and checks
 * that the row's label changed from new to up to date.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.VideoActivity;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.MediaDecoder;
import dk.velberel.bnet.fragments.DetailsFragment;

/** Job C3: open a feed item's details and its video; back on the feed the item counts as read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaDecoder.class)
public class FeedC3JobTest {

    @Test
    public void tappingAnItemShowsItsWholeTextAndMarksItRead() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 12");
        String before = app.show();
        // The expected string includes the newline and two-space indent that show puts before a
        // child view, so the label must sit directly above the Summer party header.
        assertTrue(before, before.contains("New since your last visit\n  [feed_shared_content_header] Summer party"));

        app.run("tap Summer party");
        String details = app.show();
        assertTrue(details, details.contains(DetailsFragment.class.getName()));
        assertTrue(details, details.contains("Join us on Friday at 15:00 in the garden. Bring a cake!"));
        // Looks up the picture view inside the collage view; a null drawable means no thumbnail
        // was set.
        assertNotNull("the video's thumbnail", ((ImageView) app.find("feed_collage_main").findViewById(R.id.video_picture_image_view_picture)).getDrawable());
        app.run("tap feed_collage_main");
        assertTrue(app.show(), app.activity() instanceof VideoActivity && app.show().contains("[video_view_with_loading_text] Dancing at last year's party"));

        // The first back leaves the video activity and the second leaves the details for the feed.
        app.run("back");
        app.run("back");
        app.run("scroll my_recycler_view 12");
        String after = app.show();
        assertTrue(after, after.contains("You are up to date\n  [feed_shared_content_header] Summer party"));
    }
}
