/*
 * Works with Oliver's availability notifications, where Oak Tree Nursery is listed first. It
 * creates a notification for Birch Hill Daycare from 30 days ahead and then deletes the Oak Tree
 * Nursery one. The create form needs a date from btnDatePicker and an institution from
 * btnDayCarePicker before btnCreateNotification. After the success toast, the list shows both
 * notifications.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job M4: a child's availability notifications are listed; the parent creates one and deletes another. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NemPladsM4JobTest {

    @Test
    public void createAndDeleteNotifications() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_nemplads_notification");
        app.run("tap Oliver");
        assertTrue(app.show(), app.show().contains("Oak Tree Nursery"));

        app.run("tap Create notification");
        app.run("tap btnDatePicker");
        // The date command takes the yyyy-mm-dd form that LocalDate.toString gives.
        app.run("date " + LocalDate.now().plusDays(30));
        app.run("tap button1");
        app.run("tap btnDayCarePicker");
        app.run("tap Birch Hill Daycare");
        app.run("tap btnCreateNotification");
        String screen = app.show();
        assertTrue(screen, screen.contains("(toast) The notification has been created"));
        assertTrue(screen, screen.contains("Birch Hill Daycare"));
        // Opening the form again and going back confirms that creating the notification returned
        // to the list.
        app.run("tap Create notification"); // the list is the current screen again
        assertTrue(app.show(), app.show().contains("fragment: dk.velberel.bnet.fragments.nemplads.CreateNotificationFragment"));
        app.run("back");

        app.run("tap Oak Tree Nursery");
        // Tapping a listed notification asks whether to delete it, and button1 confirms.
        app.run("tap button1"); // delete
        screen = app.show();
        assertFalse(screen, screen.contains("Oak Tree Nursery"));
        // Birch Hill Daycare is still listed, so the delete removed only the tapped notification.
        assertTrue(screen, screen.contains("Birch Hill Daycare"));
    }
}
