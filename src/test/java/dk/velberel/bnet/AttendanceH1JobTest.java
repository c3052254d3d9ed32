package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job H1: a child's attendance week by week, from the bottom bar's attendance tab and the child picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH1JobTest {

    @Test
    public void weeksShowEachDayWithItsBooking() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_attendance");
        app.run("tap Emma");

        String screen = app.show();
        assertTrue(screen, screen.contains("PickupFragment"));
        assertTrue(screen, screen.contains("[pickup_row_item_header_name] Week "));
        assertTrue(screen, screen.contains("[pickup_row_item_pickup_person] No attendance booked"));
        assertTrue(screen, screen.contains("[pickup_row_item_pickup_person] Booked: 08:00 - 15:00")); // a seed booking: of tomorrow and in three days, one is a weekday
    }
}
