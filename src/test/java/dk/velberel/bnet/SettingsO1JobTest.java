/*
 * Switches the app's language to Danish from General settings and checks that the change shows at
 * once: first in the language screen's own title, then, after back, in the settings headers.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O1: General settings set the app's language; the settings then read in that language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO1JobTest {

    @Test
    public void danishAppliesToTheSettings() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap General");
        app.run("tap Language");
        app.run("tap Dansk");
        assertTrue(app.show(), app.show().contains("[title] Sprog"));

        // The header titles must be Danish too, so the switch has to reach more than the screen
        // where it was chosen.
        app.run("back");
        String headers = app.show();
        assertTrue(headers, headers.contains("[title] Generelt"));
        assertTrue(headers, headers.contains("[title] Sikkerhed"));
    }
}
