package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L12: the child's dossier lists its reports, and a PDF report opens in a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL12JobTest {

    @Test
    public void aDossierReportOpensAsPdf() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_dossier");
        app.run("tap Emma");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu nav_dossier");
        app.run("tap Emma");
        String screen = app.show();
        assertTrue(screen, screen.contains("[form_view_subheader_title] Reports"));
        assertTrue(screen, screen.contains("Development talk"));
        app.run("tap Language assessment");

        Intent chooser = app.systemIntents.get(app.systemIntents.size() - 1);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
    }
}
