/*
 * Opens the NemPlads guide, contact and rules pages from the drawer in turn. Each page is checked
 * by text in the same two views, tvNemPladsTextHeader for the header and tvNemPladsText for the
 * body.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job M1: the NemPlads guide, contact and rules texts, one after the other from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NemPladsM1JobTest {

    @Test
    public void eachTextShowsUnderItsHeader() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_nemplads_guide");
        String screen = app.show();
        assertTrue(screen, screen.contains("[tvNemPladsTextHeader] Guide"));
        assertTrue(screen, screen.contains("[tvNemPladsText] Find a free place and enroll your child."));

        // The contact page is opened straight from the guide, without going back, so the drawer
        // must also work from over another text page.
        app.run("menu nav_nemplads_contact"); // replaces the guide's screen
        screen = app.show();
        assertTrue(screen, screen.contains("[tvNemPladsTextHeader] Contact us"));
        assertTrue(screen, screen.contains("[tvNemPladsText] Call the municipality on +45 30 00 00 00."));

        // Only the body of the rules page is checked here, not its header.
        app.run("menu nav_nemplads_rules");
        screen = app.show();
        assertTrue(screen, screen.contains("[tvNemPladsText] A place can be given up with one month's notice."));
    }
}
