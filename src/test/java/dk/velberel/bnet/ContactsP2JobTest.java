/*
 * Logs in, opens the child-report list from the drawer, taps a report by its title and checks what
 * the app hands the device: a chooser whose wrapped view intent carries the PDF type.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job P2: the child reports are listed, and a report opens as a PDF in a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsP2JobTest {

    @Test
    public void aChildReportOpensAsPdf() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_child_report");
        String screen = app.show();
        assertTrue(screen, screen.contains("[history_child_report_title] IncidentReport"));
        app.run("tap InjuryReport");

        // The last entry of systemIntents is the most recently recorded system intent, here the
        // chooser fired by the tap.
        Intent chooser = app.systemIntents.get(app.systemIntents.size() - 1);
        // The chooser does not carry the type itself; the real view intent sits inside it under
        // EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
    }
}
