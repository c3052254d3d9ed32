/*
 * Checks that the login button's background colour equals the customer_color_login_button value in
 * the Branding object of StubServer's store. That value is held as hex digits without the leading
 * '#'.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/** Job A7: the login screen wears the customer's branding from /status/styleConfig. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginA7JobTest {

    @Test
    public void theLoginButtonHasTheCustomersColour() {
        AppDriver app = AppDriver.start();
        // The expected colour is read from the store, not written here, so the test stays in step
        // with the seed data.
        String brand = StubServer.start().store().object("Branding").get("customer_color_login_button").getAsString();

        // The cast works only while the background is a plain ColorDrawable; a shaped or layered
        // background would throw ClassCastException.
        ColorDrawable button = (ColorDrawable) app.find("textview_login_login_button").getBackground();
        assertEquals(Color.parseColor("#" + brand), button.getColor());
    }
}
