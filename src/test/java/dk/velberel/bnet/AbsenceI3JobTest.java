package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.HolidayPeriodActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job I3: answer a holiday period's care requirements for a child, from the drawer's holiday periods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AbsenceI3JobTest {

    @Test
    public void answeredPeriodShowsAsComplete() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_holiday_periods");
        assertEquals(0, completeRows(app));

        app.run("tap Summer holiday"); // one child's period
        String days = app.show();
        assertEquals(HolidayPeriodActivity.class, app.activity().getClass());
        assertTrue(days, days.contains("[care_requirement_item_week_day] "));
        app.run("tap Done"); // the days as offered

        String screen = app.show();
        assertTrue(screen, screen.contains("HolidayPeriodFragment"));
        assertEquals(1, completeRows(app)); // reloaded from the server
    }

    private static int completeRows(AppDriver app) {
        ViewGroup list = (ViewGroup) app.find("dual_header_history_container");
        int complete = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ImageView status = row.findViewById(R.id.history_holiday_period_item_status);
            if (status != null && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_checkedin) {
                complete++;
            }
        }
        return complete;
    }
}
