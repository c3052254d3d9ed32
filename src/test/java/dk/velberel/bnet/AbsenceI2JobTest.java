package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job I2: register a day off for a child and see it among the registered ones, from the drawer's days off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AbsenceI2JobTest {

    @Test
    public void registeredDayOffIsListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_vacation");
        app.run("tap fragment_vacation_fab");
        app.run("tap child_switch_switch"); // Emma, today only
        app.type("menu_vacation_comments", "Family trip");
        app.run("tap Done");

        String screen = app.show();
        assertTrue(screen, screen.contains("VacationFragment"));
        assertTrue(screen, screen.contains("(toast) The vacation is saved"));
        assertTrue(screen, screen.contains("[history_vacation_comment] Family trip"));
        assertTrue(screen, screen.contains("[history_vacation_comment] Visiting grandparents"));
    }
}
