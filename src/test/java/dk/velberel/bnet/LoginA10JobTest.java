package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job A10: after the system ended the app's process, opening the app again resumes the session with the stored token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA10JobTest {

    @Test
    public void theStoredTokenLeadsBackToTheMainScreen() {
        AppDriver app = LoggedInApp.start();
        app.run("reopen");

        String screen = app.show();
        assertEquals(BNetActivity.class, app.activity().getClass());
        assertTrue(screen, screen.contains("[feed_row_sticky_text] Emma's index card is incomplete"));
    }
}
