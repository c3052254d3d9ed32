package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L7: a hearing test's result is submitted (type picked from the list), and the results list groups it as pending. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL7JobTest {

    @Test
    public void aSubmittedResultIsListedAsPending() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_medical_result");
        app.run("tap Emma");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu nav_medical_result");
        app.run("tap Emma");
        assertTrue(app.show(), app.show().contains("[custom_row_header_txt_title] Approved"));
        app.run("tap Add");
        assertTrue(app.show(), app.show().contains("Eye test"));
        app.run("tap Hearing test");
        app.run("type edittext_form_input#1 Dr. Berg");
        app.run("type edittext_form_input#2 Hears well");
        app.run("tap top_bar_action_accept");

        String screen = app.show();
        assertTrue(screen, screen.contains("[custom_row_header_txt_title] Pending\n  [textview_custom_logo_value_value] Medical result "
                + LocalDate.now() + "\n  [custom_row_header_txt_title] Approved\n"));
    }
}
