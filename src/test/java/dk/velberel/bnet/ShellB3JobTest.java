package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PlayServices;

/**
 * Job B3: the app explains its use of the location, asks for the permissions one step at a time as the system
 * wants them, and, with the phone's location off, leads to its check-in notification settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayServices.ShadowBuilder.class)
public class ShellB3JobTest {

    @Test
    public void theAppExplainsAsksAndLeadsToTheLocationSettings() {
        AppDriver app = AppDriver.start();
        app.run("location off");
        LoggedInApp.logIn(app);
        assertTrue(app.show(), app.show().contains("[alertTitle] Use of your location"));

        app.run("tap OK");
        assertEquals("ACCESS_FINE_LOCATION granted\nACCESS_COARSE_LOCATION granted\n", app.run("grant"));
        assertEquals("ACCESS_BACKGROUND_LOCATION granted\n", app.run("grant"));
        assertEquals("BLUETOOTH_SCAN granted\n", app.run("grant"));
        assertEquals(List.of("1"), PlayServices.geofenceIds());

        assertTrue(app.show(), app.show().contains("[alertTitle] Location is not set up"));
        app.run("tap App settings");
        assertTrue(app.show(), app.activity() instanceof SettingsActivity);
        assertTrue(app.show(), app.show().contains("Location services") && app.show().contains("Location permission"));
        assertEquals(false, SettingsO11JobTest.ticked(app, "fragment_checkin_notification_location_settings_container"));
        assertEquals(true, SettingsO11JobTest.ticked(app, "fragment_checkin_notification_permission_settings_container"));
    }

    @Test
    public void deniedTwiceTheAppStopsAskingAndRegistersNoGeofence() {
        AppDriver app = AppDriver.start();
        LoggedInApp.logIn(app);
        app.run("tap OK");
        assertEquals("ACCESS_FINE_LOCATION denied\nACCESS_COARSE_LOCATION denied\n", app.run("deny"));
        assertEquals("ACCESS_FINE_LOCATION denied\nACCESS_COARSE_LOCATION denied\n", app.run("deny")); // asked once more
        assertThrows(IllegalStateException.class, () -> app.run("grant"));
        assertEquals(List.of(), PlayServices.geofenceIds());
    }
}
