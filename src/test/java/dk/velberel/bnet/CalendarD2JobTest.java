/*
 * Turns off the Check-in type in the calendar's filter dialog and checks that today's check-in
 * entry disappears from the day view while the daily message entry stays, so the filter hides only
 * the chosen type.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job D2: filter the calendar by item type from the filter dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarD2JobTest {

    @Test
    public void switchingOffCheckInHidesTheCheckInEntry() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_calendar");
        assertTrue(app.show(), app.show().contains("Oliver was checked in"));

        app.run("tap fragment_calendar_filter_button");
        app.run("tap Check-in");
        // Back closes the dialog and returns to the day view.
        app.run("back");
        String day = app.show();
        assertFalse(day, day.contains("Oliver was checked in"));
        assertTrue(day, day.contains("Grandma picks Emma up today."));
    }
}
