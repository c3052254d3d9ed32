package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L9: notice is given for the child's place (reason picked from the list), and the terminations list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL9JobTest {

    @Test
    public void aTerminationIsSubmittedAndListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_termination_contract");
        app.run("tap Emma");
        app.run("tap Add");
        app.run("tap Last day*");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu nav_termination_contract");
        app.run("tap Emma");
        app.run("tap Add");
        app.run("tap Choose");
        app.run("rotate"); // the screens are recreated from their saved state; a picker, whose listener is gone, closes
        assertFalse(app.show(), app.show().contains("FormPickerStringDialog"));
        app.run("menu nav_termination_contract");
        app.run("tap Emma");
        assertFalse(app.show(), app.show().contains("Termination 20"));
        app.run("tap Add");
        app.run("tap Choose");
        app.run("tap Moving");
        app.run("tap Done"); // the picker's
        assertTrue(app.show(), app.show().contains("[textview_picker_placeholder] Moving"));
        app.run("tap top_bar_action_accept");

        assertTrue(app.show(), app.show().contains("[textview_custom_logo_value_value] Termination 20"));
    }
}
