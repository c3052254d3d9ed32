package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.AcceptInvitationActivity;
import dk.velberel.bnet.driver.AppDriver;

/**
 * Job C4: answer an activity invitation from its details: Done with nothing chosen is refused and stays offered; once
 * "Coming" is chosen, the child is signed up, as the feed row then says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC4JobTest {

    @Test
    public void signingEmmaUpForTheZooTripShowsHerAsAttending() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 99");
        app.run("tap Trip to the zoo");
        app.run("tap Sign up");
        assertTrue(app.show(), app.activity() instanceof AcceptInvitationActivity);

        app.run("tap Done");
        String refused = app.show();
        assertTrue(refused, refused.contains("(toast) Choose whether you are coming") && refused.contains("[top_bar_action_accept] Done"));

        app.run("tap accept_attending");
        app.run("tap Done");
        app.run("back");
        app.run("scroll my_recycler_view 99");
        String feed = app.show();
        assertTrue(feed, feed.contains("Trip to the zoo") && feed.contains("Attending: Emma") && feed.contains("Change sign-up"));
    }
}
