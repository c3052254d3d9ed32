/*
 * Opens Settings from the More tab's profile entry and checks that the About screen shows the text
 * the stub server serves.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job O6: "About" in the settings (the drawer header's gear) shows the text the server serves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO6JobTest {

    @Test
    public void aboutShowsTheServersText() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        // Checking the activity first makes a failure tell whether the navigation or the About
        // content went wrong.
        assertEquals(SettingsActivity.class, app.activity().getClass());
        app.run("tap About");

        assertTrue(app.show(), app.show().contains("The app for parents of children in daycare."));
    }
}
