package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L5: a vaccination is documented (vaccine picked, date given), and the child's list shows it beside the earlier one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL5JobTest {

    @Test
    public void aVaccinationIsDocumented() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_vaccination_documentation");
        app.run("tap Emma");
        LocalDate earlier = LocalDate.now().minusDays(60); // the seed's entry was made 60 days ago
        assertTrue(app.show(), app.show().contains("[textview_custom_logo_value_value] Vaccination " + earlier));
        app.run("tap Add");
        app.run("tap Choose");
        app.run("tap MMR");
        app.run("tap Done"); // the picker's
        assertTrue(app.show(), app.show().contains("[textview_picker_placeholder] MMR"));
        app.run("tap top_bar_action_accept");

        String screen = app.show();
        assertTrue(screen, screen.contains("Vaccination " + earlier));
        assertTrue(screen, screen.matches("(?s).*\\[textview_custom_logo_value_value\\] Vaccination (?!" + earlier + ").*"));
    }
}
