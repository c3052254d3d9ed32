/*
 * Drives the logged-in app with text commands to change the phone number on the
 * contact-information form. It then checks that the new number comes back after leaving the form
 * and opening it again.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L2: the parent changes a phone number in the contact information; the form loaded again shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL2JobTest {

    @Test
    public void aChangedPhoneNumberIsSaved() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_info");
        assertTrue(app.show(), app.show().contains("[edittext_form_input] +4520000001"));
        // The #2 suffix picks which edittext_form_input gets the new number; the check after the
        // reload expects exactly this value.
        app.run("type edittext_form_input#2 +4520000099");
        app.run("tap Done");
        assertTrue(app.show(), app.show().contains("(toast) Your contact information has been saved"));

        // Going to the feed and back makes the form load again, so the last check sees the saved
        // value and not a field still being edited.
        app.run("menu nav_feed");
        app.run("menu nav_contact_info");
        assertTrue(app.show(), app.show().contains("[edittext_form_input] +4520000099"));
    }
}
