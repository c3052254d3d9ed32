/*
 * Opens payment confirmations from the drawer, picks Emma from the child list, and checks the
 * screen header plus one confirmation row's title and its Paid subtitle.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L15: the child's payment confirmations are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL15JobTest {

    @Test
    public void paymentConfirmationsAreListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_payment_confirmation");
        // Tapping Emma chooses whose confirmations are listed.
        app.run("tap Emma");

        String screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Payment confirmation"));
        assertTrue(screen, screen.contains("[form_view_icon_title_subtitle_title] Payment this month"));
        assertTrue(screen, screen.contains("[form_view_icon_title_subtitle_subtitle] Paid"));
    }
}
