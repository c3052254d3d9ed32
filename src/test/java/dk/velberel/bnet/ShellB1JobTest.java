package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job B1: the unread counts of the messenger and the mail, on the "More" tab and in the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellB1JobTest {

    @Test
    public void moreTabAndDrawerShowTheUnreadCounts() {
        AppDriver app = LoggedInApp.start();
        // the seed: two messenger threads with unread messages, one unread mail in the inbox
        BadgeDrawable more = ((BottomNavigationView) app.find("bottom_navigation")).getBadge(R.id.bottom_navigation_more);
        assertTrue(more.isVisible());
        assertEquals(3, more.getNumber());

        app.run("menu bottom_navigation_more");
        String drawer = app.show();
        assertTrue(drawer, drawer.contains("[nav_contact_book] 2"));
        assertTrue(drawer, drawer.contains("[nav_inbox] 1"));
    }
}
