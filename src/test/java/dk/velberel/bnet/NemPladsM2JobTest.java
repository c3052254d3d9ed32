/*
 * Runs Oliver's self-service through three actions in order. It accepts the municipality's
 * proposal of Sunflower Kindergarten, gives up the running place at Oak Tree Nursery, and cancels
 * the place at Birch Hill Daycare. Each result is checked after its confirmation is closed with
 * OK. The resignation first tries a mid-month date, which must be refused with a toast, and then a
 * month's last day, which is accepted.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/**
 * Job M2: a child's self-service shows its places and the municipality's proposal; the parent accepts the
 * proposal, gives up the running place (only at a month's end) and cancels a place that has not started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NemPladsM2JobTest {

    @Test
    public void acceptResignAndCancel() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_nemplads_self_service");
        app.run("tap Oliver");
        String screen = app.show();
        assertTrue(screen, screen.contains("[tvCurrentEnrollmentInstitution] Oak Tree Nursery"));
        assertTrue(screen, screen.contains("[tvEnrollmentInstitution] Birch Hill Daycare"));
        assertTrue(screen, screen.contains("[tvMunicipalityProposesContent] The municipality offers a place in Sunflower Kindergarten"));

        app.run("tap btnProposedAction");
        app.run("tap Confirm");
        assertTrue(app.show(), app.show().contains("The child is enrolled in Sunflower Kindergarten"));
        app.run("tap OK");
        screen = app.show();
        assertTrue(screen, screen.contains("[tvEnrollmentInstitution] Sunflower Kindergarten"));
        assertFalse(screen, screen.contains("[tvMunicipalityProposesContent]"));

        // Dates are counted from today, so the test works on any run date. For a run on 10 March,
        // inTwoMonths is 10 May, the refused pick is 15 May and the accepted one is 31 May.
        LocalDate inTwoMonths = LocalDate.now().plusMonths(2);
        app.run("tap Give up the place in Oak Tree Nursery.");
        // The expected header is today plus 120 days, formatted in US English; for a run on 10
        // March it ends in 'Jul 8', after the weekday.
        String expectedEnd = LocalDate.now().plusDays(120).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US));
        assertTrue(app.show(), app.show().contains("[date_picker_header_date] " + expectedEnd)); // the picker opens on the place's end
        // Day 15 is never a month's last day, so this pick must be refused.
        app.run("date " + inTwoMonths.withDayOfMonth(15));
        // button1 is the Android id of a dialog's positive button.
        app.run("tap button1");
        assertTrue(app.show(), app.show().contains("(toast) A place can only be given up at the end of a month."));
        app.run("tap Give up the place in Oak Tree Nursery.");
        // lastDayOfMonth gives the 28th to the 31st depending on the month, so this pick is a
        // month's end in every month.
        app.run("date " + inTwoMonths.with(TemporalAdjusters.lastDayOfMonth()));
        app.run("tap button1");
        app.run("tap OK");
        screen = app.show();
        assertTrue(screen, screen.contains("[tvCurrentEnrollmentEndDateTitle] Leaves on"));
        // The give-up link is gone once an end date is set, so the place cannot be given up twice.
        assertFalse(screen, screen.contains("Give up the place"));

        app.run("tap Cancel the place in Birch Hill Daycare.");
        // No date is asked for when cancelling; button1 confirms the cancellation straight away.
        app.run("tap button1");
        assertTrue(app.show(), app.show().contains("The place is cancelled."));
        app.run("tap OK");
        screen = app.show();
        assertFalse(screen, screen.contains("Birch Hill Daycare"));
    }
}
