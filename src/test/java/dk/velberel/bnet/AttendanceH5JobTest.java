package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/**
 * Job H5: a child's repeating ("rolling") weeks, from the attendance list's top-bar button: listed, a week added
 * (Monday by bus), one edited (its name, Wednesday's pickup person and leaving time), the new one dragged first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH5JobTest {

    @Test
    public void repeatingWeeksAreAddedEditedAndReordered() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_attendance");
        app.run("tap Emma");
        app.run("tap Repeating weeks");
        assertTrue(app.show(), app.show().contains("PickupRollingFragment"));
        assertTrue(app.show(), app.show().contains("[rolling_week_title] Week A"));

        app.run("tap fragment_pickup_rolling_fab");
        app.run("type activity_pickup_create_rolling_title Week B");
        app.run("pick pickup_create_rolling_day_type#1 Bus");
        app.run("tap top_bar_action_accept");
        app.run("tap Week A");
        app.run("type activity_pickup_create_rolling_title Week A1");
        app.run("pick pickup_create_rolling_day_pickerupper#3 Peter Jensen");
        app.run("tap button_hint#6"); // Wednesday leaves
        app.run("time 14:00");
        app.run("tap OK");
        app.run("tap top_bar_action_accept");
        assertTrue(app.show(), app.show().matches("(?s).*Week A1\n.*Week B\n.*"));
        app.run("drag dual_header_history_container 1 0");
        app.run("tap top_bar_action_accept"); // sends the order and goes back

        app.run("tap Repeating weeks");
        assertTrue(app.show(), app.show().matches("(?s).*Week B\n.*Week A1\n.*"));
        app.run("tap Week A1");
        String week = app.show();
        assertTrue(week, week.contains("[pickup_create_rolling_day_name] Wednesday\n  [] Peter Jensen\n  [button_hint] 8:00 AM\n"
                + "  [button_text] Arrives\n  [button_hint] 2:00 PM\n"));
        app.run("back");
        app.run("tap Week B");
        assertTrue(app.show(), app.show().contains("[pickup_create_rolling_day_name] Monday\n  [] Bus 1\n"));

        app.run("back");
        app.run("swipe dual_header_history_container 0"); // Week B goes, and its undo puts it back in its place
        app.run("tap undo_layout_undo_button");
        assertTrue(app.show(), app.show().matches("(?s).*Week B\n.*Week A1\n.*"));
    }
}
