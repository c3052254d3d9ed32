package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O9: the settings' terms of use tell which terms the user has accepted (the seed user: none yet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO9JobTest {

    @Test
    public void termsOfUseShowTheAcceptedTerms() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Terms of use");

        assertTrue(app.show(), app.show().contains("[terms_of_agreement_accepted_time_text] You have not accepted any terms yet"));
    }
}
