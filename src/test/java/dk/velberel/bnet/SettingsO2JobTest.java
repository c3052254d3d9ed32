package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job O2: the e-mail notifications (address and kinds) are saved at the server; push can be switched off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO2JobTest {

    @Test
    public void bulletinMailsAreSwitchedOnAndPushOff() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Notifications");
        assertTrue(app.show(), app.show().contains("(toast) Add a valid email address"));
        app.run("tap Email");
        app.run("type edit anna.jensen@mail.example");
        app.run("tap OK");
        app.run("back"); // to the headers
        app.run("tap Privacy policy"); // the notifications screen pauses: its values go to the server
        JsonObject first = StubServer.start().store().user(1001).getAsJsonObject("MailNotification");
        assertEquals("anna.jensen@mail.example", first.get("NotificationEmail").getAsString());
        assertTrue(first.get("ReceiveNewsNotifications").getAsBoolean()); // the server's choices, not the unloaded boxes

        app.run("back");
        app.run("tap Notifications"); // now with an address: the server's settings, ready to change
        app.run("tap Bulletins");
        app.run("tap Push notifications");
        app.run("back");
        app.run("back"); // out of the settings

        JsonObject saved = StubServer.start().store().user(1001).getAsJsonObject("MailNotification");
        assertEquals("anna.jensen@mail.example", saved.get("NotificationEmail").getAsString());
        assertTrue(saved.get("ReceiveBulletinNotifications").getAsBoolean());

        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Notifications");
        assertFalse(((Checkable) app.find("switch_widget")).isChecked());
    }
}
