/*
 * Opens Emma's index card from the drawer, types the doctor's name and a number, flips the first
 * switch and saves, then reopens the card and checks that both typed values are shown again.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L1: the child's index card is filled in and saved; opened again, it shows what the server stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL1JobTest {

    @Test
    public void theIndexCardIsFilledInAndSaved() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_indexcard");
        app.run("tap Emma");
        String screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Index card"));
        assertTrue(screen, screen.contains("[textview_header_form_input_view] Doctor*"));
        // The #1 and #2 suffixes pick the first and second view sharing the same id on the form.
        app.run("type edittext_form_input#1 Dr. Hansen");
        app.run("type edittext_form_input#2 12345678");
        app.run("tap form_view_toggle_switch#1");
        app.run("tap Done");

        // Reopening goes through the drawer and child picker again, so the card is built afresh
        // rather than kept from before.
        app.run("menu nav_indexcard");
        app.run("tap Emma");
        screen = app.show();
        assertTrue(screen, screen.contains("[edittext_form_input] Dr. Hansen"));
        assertTrue(screen, screen.contains("[edittext_form_input] 12345678"));
    }
}
