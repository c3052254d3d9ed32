/*
 * Taps the NemID button on the login screen and expects NemIdActivity in front. It checks that the
 * last system intent is a VIEW of the logon page that carries a Custom Tabs session extra.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.login.NemIdActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job A3: the NemID button hands the NemID logon page to a Custom Tab (the sign-in service is not rebuilt). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA3JobTest {

    @Test
    public void theLogonPageOpensInACustomTab() {
        AppDriver app = AppDriver.start();
        app.run("tap Log in with NemID");

        assertEquals(NemIdActivity.class, app.activity().getClass());
        // The newest recorded intent is the one NemIdActivity launched. A Custom Tab launch is an
        // ordinary ACTION_VIEW intent, and the EXTRA_SESSION extra is what marks it apart from a
        // plain browser launch.
        Intent tab = app.systemIntents.get(app.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://login-api.example/auth/nemlogon", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
