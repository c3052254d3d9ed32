package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dk.velberel.bnet.calendar.CalendarHubActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job D1: browse the calendar by day, week and month from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarD1JobTest {

    @Test
    public void dayWeekAndMonthShowTheSeedEntries() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_calendar");

        String day = app.show();
        assertEquals(CalendarHubActivity.class, app.activity().getClass());
        assertTrue(day, day.contains(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH).format(new Date())));
        assertTrue(day, day.contains("Oliver was checked in"));
        assertTrue(day, day.contains("Grandma picks Emma up today."));

        app.run("tap fragment_calendar_segment_week");
        String week = app.show();
        assertTrue(week, week.contains("CalendarWeekFragment") && week.contains("Oliver was checked in"));

        app.run("tap fragment_calendar_segment_month");
        String month = app.show();
        assertTrue(month, month.contains("CalendarMonthFragment")
                && month.contains(new SimpleDateFormat("MMMM", Locale.ENGLISH).format(new Date())));
    }
}
