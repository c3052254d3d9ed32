/*
 * Pushes a holiday period to a logged-in parent and checks that its notification opens the holiday
 * period screen.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q8: a new holiday period pushed to the parent; its notification opens the holiday periods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ8JobTest {

    @Test
    public void holidayPeriodOpensThePeriods() {
        AppDriver app = LoggedInApp.start();
        // Count=1 gives the singular body "A new holiday period".
        app.run("push CloudMessageType=HolidayPeriod CloudMessageReceiver={\"Name\":\"Emma\"} Count=1");
        assertEquals("News from BNet | A new holiday period for Emma in BNet\n", app.run("notifications"));

        app.run("tapnotification holiday period");
        String screen = app.show();
        // The fragment line proves which screen is showing, and the seeded period's name proves
        // that its list came through.
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.HolidayPeriodFragment"));
        assertTrue(screen, screen.contains("Summer holiday"));
    }
}
