package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.HolidayPeriodActivity;
import dk.velberel.bnet.driver.AppDriver;

/**
 * Job I3: answer a holiday period's care requirements for a child, from the drawer's holiday periods: a day that
 * needs care gets times within the institution's opening hours, which come back when the period is opened again;
 * closed days (the week-long period's weekend) and days that need no care show no times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AbsenceI3JobTest {

    @Test
    public void answeredPeriodShowsAsComplete() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_holiday_periods");
        assertEquals(0, completeRows(app));

        app.run("tap Summer holiday"); // one child's period
        assertEquals(HolidayPeriodActivity.class, app.activity().getClass());
        assertTrue(app.show(), app.show().matches("(?s).*\\[textView19\\] Week\n  \\[care_requirements_header_header_number\\] \\d+\n  \\[\\] [^\n]+\n.*"));
        assertEquals(app.find("textView19").getTop(), app.find("care_requirements_header_header_number").getTop()); // "Week 3" on one line, the week's type below
        RecyclerView list = (RecyclerView) app.find("activity_holiday_period_recyclerview");
        int closedDays = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            app.run("scroll activity_holiday_period_recyclerview " + i);
            TextView weekDay = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.care_requirement_item_week_day);
            if (weekDay == null) {
                continue; // the child's header
            }
            View row = (View) weekDay.getParent();
            String day = weekDay.getText().toString();
            boolean closed = day.equals("Saturday") || day.equals("Sunday");
            closedDays += closed ? 1 : 0;
            assertEquals(day, closed ? R.drawable.circle_date_closed : R.drawable.circle_date_open,
                    shadowOf(row.findViewById(R.id.care_requirement_item_header).getBackground()).getCreatedFromResId());
            assertEquals(day, !closed, row.findViewById(R.id.care_requirement_item_from).isShown());
            assertEquals(day, !closed, row.findViewById(R.id.care_requirement_item_to).isShown());
        }
        assertEquals(2, closedDays); // the week's weekend
        String days = openDays(app); // the first of them on the screen: a day the institution is open
        assertTrue(days, days.contains("[care_requirement_item_week_day] "));
        assertTrue(days, days.contains("[button_hint] 8:00 AM") && days.contains("[button_hint] 4:00 PM")); // within 6:30-17:00
        int day = list.getChildAdapterPosition(list.findContainingItemView(app.find("care_requirement_item_type#1")));
        app.run("pick " + inRow(app, day, "care_requirement_item_type", R.id.care_requirement_item_type) + " Vacation, no care needed");
        View times = list.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.care_requirement_item_time_container);
        assertEquals(View.GONE, times.getVisibility());
        app.run("pick " + inRow(app, day, "care_requirement_item_type", R.id.care_requirement_item_type) + " Needs care");
        assertEquals(View.VISIBLE, times.getVisibility());
        app.run("tap " + inRow(app, day, "care_requirement_item_from", R.id.care_requirement_item_from));
        app.run("time 05:00");
        app.run("tap button1");
        assertTrue(app.show(), app.show().contains("(toast) Choose a time between 6:30 and 17:00"));
        app.run("tap " + inRow(app, day, "care_requirement_item_from", R.id.care_requirement_item_from));
        app.run("time 07:15");
        app.run("tap button1");
        app.run("tap " + inRow(app, day, "care_requirement_item_to", R.id.care_requirement_item_to));
        app.run("time 16:45");
        app.run("tap button1");
        app.run("tap Done");

        String screen = app.show();
        assertTrue(screen, screen.contains("HolidayPeriodFragment"));
        assertEquals(1, completeRows(app)); // reloaded from the server
        app.run("tap history_holiday_period_item_name#" + (firstCompleteRow(app) + 1)); // the answered period again
        days = openDays(app);
        assertTrue(days, days.contains("[button_hint] 7:15 AM") && days.contains("[button_hint] 4:45 PM"));
    }

    /** The period's last days on the screen (the first days may be a closed weekend). */
    private static String openDays(AppDriver app) {
        RecyclerView list = (RecyclerView) app.find("activity_holiday_period_recyclerview");
        app.run("scroll activity_holiday_period_recyclerview " + (list.getAdapter().getItemCount() - 1));
        return app.show();
    }

    /** The driver's name (id#N) of that view of the list's row at that position, where the row lies now: a row that
     *  hides its times lets the list, scrolled to its end, bring another row in above it. */
    private static String inRow(AppDriver app, int position, String name, int id) {
        RecyclerView list = (RecyclerView) app.find("activity_holiday_period_recyclerview");
        View view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        int n = 1;
        while (app.find(name + "#" + n) != view) {
            n++;
        }
        return name + "#" + n;
    }

    private static int completeRows(AppDriver app) {
        ViewGroup list = (ViewGroup) app.find("dual_header_history_container");
        int complete = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            complete += isComplete(list.getChildAt(i)) ? 1 : 0;
        }
        return complete;
    }

    private static int firstCompleteRow(AppDriver app) {
        ViewGroup list = (ViewGroup) app.find("dual_header_history_container");
        int i = 0;
        while (!isComplete(list.getChildAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean isComplete(View row) {
        ImageView status = row.findViewById(R.id.history_holiday_period_item_status);
        return status != null && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_checkedin;
    }
}
