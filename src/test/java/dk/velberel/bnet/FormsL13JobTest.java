/*
 * Opens the documents list for Emma from the drawer, checks its kindergarten section, a listed
 * document and the older-documents heading, then taps the consent form and checks that it opens
 * with its title in the top bar and its consent switch.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L13: the child's documents are listed, and a form among them opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL13JobTest {

    @Test
    public void theDocumentsListOpensAForm() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_documents");
        app.run("tap Emma");
        String screen = app.show();
        assertTrue(screen, screen.contains("[form_view_subheader_title] From the kindergarten"));
        assertTrue(screen, screen.contains("House rules"));
        assertTrue(screen, screen.contains("Older documents"));
        // The form is picked from the list by its visible title.
        app.run("tap Consent for outings");

        screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Consent for outings"));
        assertTrue(screen, screen.contains("[form_view_toggle_title] I consent*"));
    }
}
