package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O13: choose the auto-translation language from the drawer; the screen shows the choice when opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO13JobTest {

    @Test
    public void danishIsKept() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("menu nav_translation_language");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu bottom_navigation_more");
        app.run("menu nav_translation_language");
        LoggedInApp.chooseDanish(app);

        app.run("menu bottom_navigation_feed");
        app.run("menu bottom_navigation_more");
        app.run("menu nav_translation_language");
        assertTrue(app.show(), app.show().contains("[textview_picker_placeholder] Dansk"));
    }
}
