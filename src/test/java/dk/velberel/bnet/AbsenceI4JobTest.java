/*
 * Robolectric test of answering a vacation period: the first day starts unanswered, Done is
 * refused while later days are unanswered, and once every day is answered the reopened period
 * shows the first day as attending.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.VacationPeriodActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job I4: answer a vacation period day by day, from the drawer's vacation periods (every day must be answered). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AbsenceI4JobTest {

    @Test
    public void answeredDayComesBackFromTheServer() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_vacation_periods");
        app.run("tap Autumn break");
        assertEquals(VacationPeriodActivity.class, app.activity().getClass());
        assertFalse(((CompoundButton) app.find("vacation_period_item_attending")).isChecked());

        // Answers only the first day, which is why the next Done must be refused.
        app.run("tap vacation_period_item_attending"); // the first day only
        app.run("tap Done");
        String refused = app.show();
        assertTrue(refused, refused.contains("(toast) You are not quite done yet") && refused.contains("[top_bar_action_accept] Done"));

        ViewGroup days = app.activity().findViewById(R.id.activity_vacation_period_container);
        // Index 0 is the first day, already answered; clicking each later row's not-attending view
        // answers the rest without going through the driver.
        for (int i = 1; i < days.getChildCount(); i++) {
            days.getChildAt(i).findViewById(R.id.vacation_period_item_not_attending).performClick();
        }
        app.run("tap Done");
        String screen = app.show();
        assertTrue(screen, screen.contains("VacationPeriodFragment"));

        app.run("tap Autumn break");
        // The period is opened anew after Done, so the checked box reflects the saved answer
        // rather than the earlier form.
        assertTrue(((CompoundButton) app.find("vacation_period_item_attending")).isChecked());
    }
}
