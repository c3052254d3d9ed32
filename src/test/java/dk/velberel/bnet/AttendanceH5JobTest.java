package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job H5 (viewing): a child's repeating ("rolling") weeks, from the attendance list's top-bar button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH5JobTest {

    @Test
    public void repeatingWeeksAreListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_attendance");
        app.run("tap Emma");

        app.run("tap Repeating weeks");

        String screen = app.show();
        assertTrue(screen, screen.contains("PickupRollingFragment"));
        assertTrue(screen, screen.contains("[rolling_week_title] Week A"));
    }
}
