package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.menu.helpcenter.HelpCenterFragment;

/** Job B4: the first login of a user whose configuration names a help centre opens it (seed user parent-help). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellB4JobTest {

    @Test
    public void theHelpCentreOpensAfterTheFirstLogin() {
        AppDriver app = AppDriver.start();
        app.run("type textinput_credentials_username parent-help");
        app.run("type textinput_credentials_password Daisy-2024");
        app.run("tap textview_login_login_button");
        app.run("tap No"); // the offer to log in with a fingerprint next time

        assertEquals(SettingsActivity.class, app.activity().getClass());
        assertTrue(app.activity().getFragmentManager().getFragments().get(0) instanceof HelpCenterFragment);
        WebView page = (WebView) app.find("help_center_webview");
        assertEquals("https://help.municipality.example/en/parents", shadowOf(page).getLastLoadedUrl());
    }
}
