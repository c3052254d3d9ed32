/*
 * Moves the calendar's week strip to a playdate two days ahead and to a conference eight days
 * ahead, opening each entry and checking the playdate fragment and the conference activity.
 * goToDay counts the whole weeks between the Mondays of the two dates and swipes the strip that
 * many times before tapping the day.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

import dk.velberel.bnet.activities.ConferenceActivity;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.PlaydateFragment;

/** Job D4: from the calendar's day view, jump to a playdate and to a conference booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarD4JobTest {

    /** Swipes the week strip from the week of {@code from} to that of {@code to} and taps the day. */
    private static void goToDay(AppDriver app, LocalDate from, LocalDate to) {
        // Both dates are moved back to their Monday so the count is in calendar weeks. If today is
        // a Friday, for example, the Sunday two days on is 0 weeks away, and from that Sunday the
        // Saturday six days later is 1 week away.
        long weeks = ChronoUnit.WEEKS.between(from.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
                to.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
        for (int i = 0; i < weeks; i++) {
            app.run("swipe fragment_calendar_day_view_pager 0 left");
        }
        app.run("tap " + to.format(DateTimeFormatter.ofPattern("dd")));
    }

    @Test
    public void thePlaydateAndTheConferenceOpenFromTheirDays() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_calendar");
        LocalDate today = LocalDate.now();

        goToDay(app, today, today.plusDays(2));
        app.run("tap Playdate at Noah with Emma");
        String playdate = app.show();
        assertTrue(playdate, playdate.contains(PlaydateFragment.class.getName()) && playdate.contains("Play at our place"));

        app.run("back");
        goToDay(app, today.plusDays(2), today.plusDays(8));
        app.run("tap Parent meetings");
        String conference = app.show();
        // Unlike the playdate, which shows as a fragment, the conference opens its own activity.
        assertTrue(conference, app.activity() instanceof ConferenceActivity);
        assertTrue(conference, conference.contains("Parent conference") && conference.contains("Choose time"));
    }
}
