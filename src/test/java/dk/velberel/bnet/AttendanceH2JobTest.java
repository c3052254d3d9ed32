package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job H2: book attendance for a day through the server's form, from a tap on the day in the attendance list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH2JobTest {

    @Test
    public void bookedDayShowsTheFormsTimes() {
        AppDriver app = LoggedInApp.start();
        LocalDate day = LocalDate.now().plusDays(7); // clear of the seed bookings, and on screen
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        String label = day.format(DateTimeFormatter.ofPattern("EEEE dd/MM", Locale.ENGLISH));
        app.run("menu bottom_navigation_attendance");
        app.run("tap Emma");
        app.run("tap " + label);
        String form = app.show();
        assertTrue(form, form.contains("GenericFormFragment") && form.contains("From*"));

        app.run("tap Done");
        String screen = app.show();
        assertTrue(screen, screen.contains("PickupFragment"));
        assertTrue(screen, screen.contains("[pickup_row_item_week_day] " + label + "\n  [pickup_row_item_pickup_person] Booked: 08:00 - 15:00"));
    }
}
