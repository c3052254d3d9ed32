/*
 * Lets the app use location and feeds the geofence one arrival and one departure. It then opens
 * Settings > Check-in notifications and reads the two tick boxes and the region blocks from the
 * screen dump. Two regions are expected, each with an arrival and a departure time.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PlayServices;

/** Job O11: Settings > Check-in notifications shows the location set up, and each child's region with the times the phone arrived and left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayServices.ShadowBuilder.class)
public class SettingsO11JobTest {

    @Test
    public void theRegionsShowWhenThePhoneArrivedAndLeft() {
        AppDriver app = LoggedInApp.startAllowingLocation();
        app.run("geofence enter");
        app.run("geofence exit");
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Check-in notifications");

        String screen = app.show();
        assertEquals(true, ticked(app, "fragment_checkin_notification_location_settings_container"));
        assertEquals(true, ticked(app, "fragment_checkin_notification_permission_settings_container"));
        // The pattern matches one region block: an Arrived line, a time starting with a digit, a
        // Left line, another such time, then the region name line, each indented by two spaces. A
        // region with a blank time fails the digit test and is not counted.
        Matcher region = Pattern.compile("\\[\\] Arrived\\n  \\[\\] (\\d.*)\\n  \\[\\] Left\\n  \\[\\] (\\d.*)\\n"
                + "  \\[fragment_checkin_notification_textview_region_name\\] 55.6761 - 12.5683").matcher(screen);
        int regions = 0;
        while (region.find()) {
            regions++;
        }
        assertEquals(screen, 2, regions); // Emma's and Oliver's
    }

    /** Whether the tick box of a check-in setting line shows ticked. */
    static boolean ticked(AppDriver app, String line) {
        // The tick is the line's second child view. Comparing ConstantState identifies it as
        // ticked because drawables loaded from the same resource share one constant state.
        ImageView tick = (ImageView) ((ViewGroup) app.find(line)).getChildAt(1);
        return tick.getDrawable().getConstantState().equals(
                ContextCompat.getDrawable(app.activity(), R.drawable.checkbox_checked).getConstantState());
    }
}
