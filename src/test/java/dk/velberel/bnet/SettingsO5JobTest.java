/*
 * Sets the e-mail visibility for Emma's institution to Nobody through the contact list. It checks
 * that only the first Email row's summary changed, then, after leaving the screen, reads the
 * stored permission from the stub server.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job O5: from the contact list, choose that nobody sees my e-mail address at Emma's institution. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO5JobTest {

    @Test
    public void myEmailIsHiddenFromEmmasInstitution() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_address_list");
        app.run("tap Emma");
        app.run("tap Edit your contact information");
        app.run("tap Email"); // Emma's, the first
        app.run("tap Nobody");
        assertTrue(app.show(), app.show().contains("[title] Email\n  [summary] Nobody\n  [title] Email 2"));

        app.run("back");
        // Permissions are kept per child id, 2001 being Emma's, and the choice Nobody is stored as
        // None.
        assertEquals("None", StubServer.start().store().user(1001).getAsJsonObject("ContactInfoPermissions")
                .getAsJsonObject("2001").get("Email").getAsString());
    }
}
