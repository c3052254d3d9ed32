/*
 * Opens the support and security headers in Settings and checks the intents handed to the system
 * rather than a screen. After each tap it reads the last entry of the driver's systemIntents list.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O12: the support header writes a mail to the hotline; the security header opens the device's security settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO12JobTest {

    @Test
    public void hotlineMailAndSecuritySettingsAreHandedToTheSystem() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");

        app.run("tap Support");
        // The newest intent is the one the tap just sent. The mail must be a SENDTO with mailto
        // data, whose scheme-specific part is the hotline address itself.
        Intent mail = app.systemIntents.get(app.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("hotline@vendor.example", mail.getData().getSchemeSpecificPart());

        app.run("tap Security");
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, app.systemIntents.get(app.systemIntents.size() - 1).getAction());
    }
}
