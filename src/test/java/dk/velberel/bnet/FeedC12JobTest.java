/*
 * Opens the bulletin item from the drawer, which first offers a child picker, then picks Emma and
 * checks that the bulletin fragment shows her notice's title and body.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.BulletinFragment;

/** Job C12: read the bulletin board of a child picked from the drawer's bulletin item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC12JobTest {

    @Test
    public void emmasBulletinBoardShowsItsNotice() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_bulletin");
        String picker = app.show();
        // Both names are checked so the screen is known to be the picker and not a board that
        // opened straight away.
        assertTrue(picker, picker.contains("Emma") && picker.contains("Oliver"));

        app.run("tap Emma");
        String board = app.show();
        assertTrue(board, board.contains(BulletinFragment.class.getName()));
        assertTrue(board, board.contains("Closed on Friday") && board.contains("The kindergarten is closed for a staff day."));
    }
}
