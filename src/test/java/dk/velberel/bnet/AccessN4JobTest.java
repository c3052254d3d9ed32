/*
 * Starts a logged-in app through LoggedInApp, opens the data protection notice from the drawer's
 * menu item, and checks the text dump from show for both the notice fragment's class name and the
 * page text inside the terms content view.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job N4: the data protection notice, from the drawer, in the screen's web view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccessN4JobTest {

    @Test
    public void noticeShows() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_data_protection_notice");
        String screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.area.dataprotectionnotice.DataProtectionNoticeFragment"));
        assertTrue(screen, screen.contains("[terms_of_agreement_content] (page) Data protection We keep your data only as long as your child attends the institution."));
    }
}
