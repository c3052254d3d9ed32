package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O10: the help centre header opens the configured page in the app's language (seed user parent-help has one). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO10JobTest {

    @Test
    public void theHelpCentreLoadsInEnglish() {
        AppDriver app = AppDriver.start();
        app.run("type textinput_credentials_username parent-help");
        app.run("type textinput_credentials_password Daisy-2024");
        app.run("tap textview_login_login_button");
        app.run("tap No");
        app.run("back"); // leaves the help centre that opened once after the first login (B4); the main screen starts anew

        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Help center");
        WebView page = (WebView) app.find("help_center_webview");
        assertEquals("https://help.municipality.example/en/parents", shadowOf(page).getLastLoadedUrl());
    }
}
