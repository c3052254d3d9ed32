/*
 * Visits the four capacity pages from the drawer. For enrollment, booking and waiting list, a
 * child is picked first, and each page is checked by a header or row text it shows. The economic
 * subsidy page opens without a child being picked.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job M5: the capacity lists (enrollment, booking and waiting list of a NemPlads child, economic subsidy). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NemPladsM5JobTest {

    @Test
    public void eachCapacityListShowsItsRows() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_capacity_enrollment");
        // This child list names children with their surname, so the full name must be tapped.
        app.run("tap Emma Jensen");
        String screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Enrollment"));
        assertTrue(screen, screen.contains("[form_view_subheader_title] Applications"));

        app.run("menu nav_capacity_booking");
        app.run("tap Emma Jensen");
        assertTrue(app.show(), app.show().contains("[form_view_icon_title_subtitle_title] Sunflower Kindergarten"));

        app.run("menu nav_capacity_waiting_list");
        app.run("tap Oliver Jensen");
        screen = app.show();
        assertTrue(screen, screen.contains("[form_view_icon_title_subtitle_title] Oak Tree Nursery"));
        // The queue position is matched anywhere on the screen, not in one view id.
        assertTrue(screen, screen.contains("Number 4 in line"));

        app.run("menu nav_capacity_economic_subsidy");
        screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Economic subsidy"));
        // On this page the top bar's accept action is labelled Add.
        assertTrue(screen, screen.contains("[top_bar_action_accept] Add"));
    }
}
