package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O9: the settings' terms of use show the terms the user has accepted, and when. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO9JobTest {

    @Test
    public void termsOfUseShowTheAcceptedTerms() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Terms of use");

        assertTrue(app.show(), app.show().contains("[terms_of_agreement_accepted_time_text] Accepted Jan 15, 2024"));
        String html = shadowOf((WebView) app.find("terms_of_agreement_content")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("You use the app to follow your children's day in the institution."));
    }
}
