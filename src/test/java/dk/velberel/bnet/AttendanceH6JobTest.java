package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/**
 * Job H6: the basis for invoicing opens on last month; forward to this month, whose check-in times show (the
 * query's dates hold spaces, which the device's HTTP stack sends encoded).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH6JobTest {

    @Test
    public void thisMonthsCheckInTimesShow() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_basis_invoice");
        app.run("tap Emma");
        assertTrue(app.show(), app.show().contains("BasisForInvoicingFragment"));

        app.run("tap fragment_basisforinvoicing_next_month_arrow");

        String screen = app.show();
        assertTrue(screen, screen.contains("[basis_for_invoice_actual_end] 17:10\n  [basis_for_invoice_actual_start] 07:55\n"
                + "  [basis_for_invoice_date] " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "\n"));
        assertTrue(screen, screen.contains("[fragment_basisforinvoicing_totalovertime_text_sum] +1 hour"));
    }

    @Test
    public void theForwardArrowStaysInThisMonthOfLastYear() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_basis_invoice");
        app.run("tap Emma");
        for (int i = 0; i < 12; i++) {
            app.run("tap fragment_basisforinvoicing_previous_month_arrow");
        }
        app.run("tap fragment_basisforinvoicing_next_month_arrow"); // this month a year ago
        app.run("tap fragment_basisforinvoicing_next_month_arrow");
        String month = LocalDate.now().minusMonths(11).format(DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.ENGLISH));
        assertTrue(app.show(), app.show().contains("[fragment_basisforinvoicing_current_month] " + month));
    }

    @Test
    public void aFailedLoadShowsTheError() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_basis_invoice");
        app.run("network off");
        app.run("tap Emma");
        String screen = app.show(); // the first load failed: the month shows again, not the full-screen spinner
        assertTrue(screen, screen.contains("[fragment_basisforinvoicing_current_month] "));
        assertTrue(screen, screen.contains("(toast) Something went wrong. Please try again."));

        app.run("network on");
        app.run("tap fragment_basisforinvoicing_next_month_arrow");
        app.run("network off");
        app.run("tap fragment_basisforinvoicing_previous_month_arrow");
        screen = app.show(); // the month switch failed: this month's times are gone from last month's label
        assertFalse(screen, screen.contains("07:55") || screen.contains("+1 hour"));
        assertTrue(screen, screen.contains("(toast) Something went wrong. Please try again."));
    }
}
