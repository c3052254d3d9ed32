package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job O8: the FAQ lists its questions; a search narrows them and a question opens its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO8JobTest {

    @Test
    public void theSearchFindsTheIllnessQuestion() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap FAQ");
        assertTrue(app.show(), app.show().contains("Who can see my phone number?"));

        app.run("type search_src_text ill");
        app.run("tap How do I report my child ill?");
        String screen = app.show();
        assertFalse(screen, screen.contains("Who can see my phone number?"));
        assertTrue(screen, screen.contains("Choose Absence in the bottom bar"));
    }
}
