/*
 * Books a weekday a week or more ahead through the attendance form, cancels that booking by
 * swiping its row and touching the button the swipe uncovers, and checks that the row then reads
 * as unbooked. AppDriver commands do the navigation, but the final press is a raw touch event sent
 * to the list, because it is aimed at a position rather than a named view.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job H3: cancel a day's booking with the button that a swipe on the day uncovers (the day is booked first, as in H2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH3JobTest {

    @Test
    public void cancelledDayShowsNoBooking() {
        AppDriver app = LoggedInApp.start();
        LocalDate day = LocalDate.now().plusDays(7);
        // Day-of-week values run from 1 for Monday to 7 for Sunday, so a Saturday moves on two
        // days to Monday and a Sunday moves on one.
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        String label = day.format(DateTimeFormatter.ofPattern("EEEE dd/MM", Locale.ENGLISH));
        app.run("menu bottom_navigation_attendance");
        app.run("tap Emma");
        app.run("tap " + label);
        app.run("tap Done");
        String booked = "[pickup_row_item_week_day] " + label + "\n  [pickup_row_item_pickup_person] ";
        assertTrue(app.show(), app.show().contains(booked + "Booked: 08:00 - 15:00"));

        RecyclerView list = (RecyclerView) app.find("dual_header_history_container");
        View row = ((View) app.find(label).getParent());
        // The label's parent may sit deeper than a direct list child, so climbing until the parent
        // is the RecyclerView gives the row whose adapter position the swipe command needs.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        app.run("swipe dual_header_history_container " + list.getChildAdapterPosition(row) + " left");
        long now = SystemClock.uptimeMillis(); // a touch on the uncovered button at the row's right end
        // The touch lands 5 pixels in from the row's right edge, at half its height.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getRight() - 5, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(touch);
        app.run("wait");

        String screen = app.show();
        assertTrue(screen, screen.contains(booked + "No attendance booked"));
    }
}
