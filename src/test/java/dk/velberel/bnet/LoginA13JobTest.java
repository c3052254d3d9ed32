package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job A13: a new push token of the device is registered with the server for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA13JobTest {

    @Test
    public void theNewTokenIsStoredForTheUser() {
        AppDriver app = LoggedInApp.start();
        app.run("token fcm-token-4711");

        JsonObject device = StubServer.start().store().userNamed("parent").getAsJsonArray("Devices").get(0).getAsJsonObject();
        assertEquals("fcm-token-4711", device.get("DeviceId").getAsString());
        assertEquals(1001, device.get("UserId").getAsInt());
    }
}
