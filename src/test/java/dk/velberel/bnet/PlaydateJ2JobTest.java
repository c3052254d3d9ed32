/*
 * Accepts the seed playdate invitation by swiping its first row right, which opens
 * CommentActivity. Once a comment is typed and Done is tapped, the list is shown again. The row's
 * status image must then be the attending drawable.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.sharedmenu.CommentActivity;

/** Job J2: accept a playdate invitation with a comment, by swiping it in the drawer's playdates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaydateJ2JobTest {

    @Test
    public void acceptedInvitationShowsAsAttending() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_playdate");
        // Row 0 is the seed invitation from Noah Hansen.
        app.run("swipe dual_header_history_container 0 right"); // accept
        assertEquals(CommentActivity.class, app.activity().getClass());

        app.type("activity_comment_comment", "We will come");
        app.run("tap Done");

        String screen = app.show();
        assertTrue(screen, screen.contains("[history_playdate_inviter] Noah Hansen"));
        ImageView status = (ImageView) app.find("history_playdate_status"); // as the server now has it
        // Robolectric's drawable shadow records the resource id it was created from, which is what
        // allows the image to be compared with R.drawable.playdate_attending_border.
        assertEquals(R.drawable.playdate_attending_border, shadowOf(status.getDrawable()).getCreatedFromResId());
    }
}
