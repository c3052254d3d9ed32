/*
 * Opens Emma's portfolio list and taps the book entry. It expects the last intent sent to the
 * system to be a chooser wrapping a view intent typed as PDF.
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

/** Job L8: the child's published portfolio book is listed and opens as a PDF in a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL8JobTest {

    @Test
    public void aPortfolioBookOpensAsPdf() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_portfolio");
        app.run("tap Emma");
        assertTrue(app.show(), app.show().contains("Emma's year"));
        app.run("tap Emma's year");

        // The newest recorded system intent is taken as the chooser; its EXTRA_INTENT extra holds
        // the intent offered to viewer apps.
        Intent chooser = app.systemIntents.get(app.systemIntents.size() - 1);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
    }
}
