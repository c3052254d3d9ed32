package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O7: the privacy policy, shipped with the app in the device's language, with the app's name put in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO7JobTest {

    @Test
    public void thePolicyIsShown() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Privacy policy");
        assertTrue(app.show(), app.show().contains("[privacy_textView] Privacy policy  BNet Parent keeps the data"));
    }
}
