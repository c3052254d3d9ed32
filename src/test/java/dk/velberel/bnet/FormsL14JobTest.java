/*
 * Opens finance from the drawer, checks the header and a bill's paid amount, taps the bill and
 * checks that the last system intent is a chooser around a view intent with the PDF type.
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

/** Job L14: finance lists the bills, and a bill opens as a PDF in a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL14JobTest {

    @Test
    public void billsAreListedAndOpen() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_finance");
        String screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Finance"));
        // The amount is matched with a space as the thousands separator, as the row renders it.
        assertTrue(screen, screen.contains("[form_view_icon_title_subtitle_subtitle] 1 250 DKK, paid"));
        app.run("tap Bill for this month");

        Intent chooser = app.systemIntents.get(app.systemIntents.size() - 1);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
    }
}
