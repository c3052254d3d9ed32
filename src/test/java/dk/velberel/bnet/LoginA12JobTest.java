package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.login.NewLoginActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job A12: back on the feed asks whether to close; Stay keeps the feed, Close leaves the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA12JobTest {

    @Test
    public void backOnTheFeedAsksFirst() {
        AppDriver app = LoggedInApp.start();
        app.run("back");
        assertTrue(app.show(), app.show().contains("[message] Do you want to log out?"));
        app.run("tap Stay");
        assertEquals(BNetActivity.class, app.activity().getClass());

        app.run("back");
        app.run("tap Close");
        assertEquals(NewLoginActivity.class, app.activity().getClass()); // the login screen stays below the main screen
    }
}
