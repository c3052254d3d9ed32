/*
 * Drives the logged-in app to the check-in PIN screen and compares its date line with the PIN
 * record in the stub server's store, first for the seeded PIN and then for a newly made one. pin()
 * reads the record afresh on each call, so the expected values follow whatever the store holds at
 * that moment. shown() turns the record's Created value into the text the screen is expected to
 * show.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;
import stubserver.Store;

/** Job O3: the check-in PIN screen shows when the PIN was made, and makes a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO3JobTest {

    @Test
    public void aNewPinIsShownWithItsDate() throws Exception {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Check-in pin code");
        assertTrue(app.show(), app.show().contains("[fragment_checkin_pincode_generation_date] " + shown(pin())));

        app.run("tap fragment_checkin_pincode_generate_pincode_button_container");
        String screen = app.show();
        // Read again after the tap, so it holds the new PIN and its creation time rather than the
        // one checked above.
        JsonObject pin = pin();
        assertTrue(screen, screen.contains("Your new pin code is " + pin.get("PinCode").getAsString()));
        assertTrue(screen, screen.contains("[fragment_checkin_pincode_generation_date] " + shown(pin)));
    }

    private static JsonObject pin() {
        return StubServer.start().store().find("PinCodes", "Key", "1001/PickUpPerson");
    }

    private static String shown(JsonObject pin) throws Exception {
        // Parses Created with the store's own pattern, then formats it as a medium date with a
        // short time in the default locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(new SimpleDateFormat(Store.DATE_FORMAT).parse(pin.get("Created").getAsString()));
    }
}
