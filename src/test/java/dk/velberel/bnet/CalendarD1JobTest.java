/*
 * Opens the calendar, picks a day other than today from the week strip and checks that it shows
 * without today's check-in. It then leaves and reopens the calendar to check that it is back on
 * today with today's entries. Finally it switches to the week and month segments and checks each
 * fragment and its content. Today's heading is built with the same English long date pattern that
 * the picked day is checked against.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;

import dk.velberel.bnet.calendar.CalendarHubActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job D1: browse the calendar by day (another day picked, then the calendar left and opened again on today), week and month from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarD1JobTest {

    @Test
    public void dayWeekAndMonthShowTheSeedEntries() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_calendar");

        String today = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH).format(new Date());
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        // The week's Sunday is picked unless today is Sunday, in which case Saturday is picked, so
        // the day always differs from today and stays in the same strip; on a Wednesday, for
        // example, the coming Sunday is chosen.
        LocalDate other = sunday.equals(LocalDate.now()) ? sunday.minusDays(1) : sunday; // a day of this week's strip
        // The strip's days are tapped by their two-digit day of month.
        app.run("tap " + other.format(DateTimeFormatter.ofPattern("dd")));
        String picked = app.show();
        assertTrue(picked, picked.contains(other.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH))));
        assertFalse(picked, picked.contains("Oliver was checked in"));
        app.run("back");
        app.run("menu bottom_navigation_calendar"); // opened again: today, with today's items

        String day = app.show();
        assertEquals(CalendarHubActivity.class, app.activity().getClass());
        assertTrue(day, day.contains(today));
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
