/*
 * Starts the app with location allowed, sends a geofence entry and taps Emma's check-in row twice;
 * after each tap it checks the row's new label and the State the stub server keeps for child 2001.
 * It then searches the stub server's CheckInTimes for today's entry for that child and requires
 * both an actual check-in and check-out time.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PlayServices;
import stubserver.StubServer;

/** Job C6: at the kindergarten, one tap on Emma's check-in row checks her in, the next one out; the stand-in records both. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayServices.ShadowBuilder.class)
public class FeedC6JobTest {

    @Test
    public void emmaIsCheckedInAndOutFromTheFeed() {
        AppDriver app = LoggedInApp.startAllowingLocation();
        // The geofence entry is sent before the first tap, which needs the check-in row.
        app.run("geofence enter");

        app.run("tap Check Emma in");
        assertTrue(app.show(), app.show().contains("[feed_row_checkin_checkin] Check Emma out"));
        assertEquals("CheckedIn", StubServer.start().store().child(2001).get("State").getAsString());

        app.run("tap Check Emma out");
        assertTrue(app.show(), app.show().contains("[feed_row_checkin_checkin] Check Emma in"));
        assertEquals("CheckedOut", StubServer.start().store().child(2001).get("State").getAsString());
        JsonObject today = null;
        // Keeps the last matching entry; LocalDate.now().toString() is ISO yyyy-MM-dd, so
        // startsWith also matches a CheckInDate that has a time part after the date.
        for (JsonElement e : StubServer.start().store().list("CheckInTimes")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("ChildId").getAsInt() == 2001 && t.get("CheckInDate").getAsString().startsWith(LocalDate.now().toString())) {
                today = t;
            }
        }
        // If no entry matched, today stays null and String.valueOf makes the failure message the
        // word null.
        assertTrue(String.valueOf(today), today != null && today.has("ActualCheckInTime") && today.has("ActualCheckOutTime"));
    }
}
