/*
 * Opens the site presentation from the drawer and checks one screen dump for the institution
 * header, the body heading and the phone number.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L3: the institution's presentation is shown read-only (the seed user's children share one site). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL3JobTest {

    @Test
    public void theSitePresentationIsShown() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_site_presentation");

        // The dump is taken once and reused, since nothing is typed or tapped between the three
        // checks.
        String screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Sunflower Kindergarten"));
        assertTrue(screen, screen.contains("[textview_custom_text_body_text] About us"));
        assertTrue(screen, screen.contains("+45 30 00 00 01"));
    }
}
