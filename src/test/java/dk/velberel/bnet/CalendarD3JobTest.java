/*
 * Opens today's meal plan and diary entries from the calendar day view and checks each details
 * screen by its fragment class or its text. Going back between them returns to the day view, so
 * the second entry can be tapped.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.calendar.CalendarDetailsFragment;
import dk.velberel.bnet.driver.AppDriver;

/** Job D3: open a calendar entry's details from the day view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarD3JobTest {

    @Test
    public void todaysMealPlanAndDiaryOpenWithTheirText() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_calendar");

        app.run("tap Meal plan");
        String meal = app.show();
        // The show dump names the fragment by its full class name, hence getName.
        assertTrue(meal, meal.contains(CalendarDetailsFragment.class.getName()));
        assertTrue(meal, meal.contains("Meal plan this week") && meal.contains("Lunch Fish and rye bread"));

        app.run("back");
        app.run("tap Diary");
        String diary = app.show();
        assertTrue(diary, diary.contains("We painted with water colours and played outside all afternoon."));
    }
}
