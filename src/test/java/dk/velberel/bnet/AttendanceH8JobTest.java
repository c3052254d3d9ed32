package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job H8: the absence list (a server-built dynamic list) from the bottom bar, one section per child. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceH8JobTest {

    @Test
    public void absenceTabListsEachChildsAbsences() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_absence");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu bottom_navigation_absence");

        String screen = app.show();
        assertTrue(screen, screen.contains("DynamicListFragment"));
        assertTrue(screen, screen.contains("[form_view_subheader_title] Emma Jensen"));
        assertTrue(screen, screen.contains("Illness: "));
        assertTrue(screen, screen.contains("Oliver Jensen"));
        assertTrue(screen, screen.contains("Visiting grandparents"));
    }
}
