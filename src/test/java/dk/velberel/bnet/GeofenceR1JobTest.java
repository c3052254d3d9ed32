package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PlayServices;

/** Job R1: the app registers the kindergarten's geofence; arriving there puts the check-in rows into the feed, leaving takes them out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlayServices.ShadowBuilder.class)
public class GeofenceR1JobTest {

    @Test
    public void arrivingOffersTheCheckInAndLeavingDropsIt() {
        AppDriver app = LoggedInApp.startAllowingLocation();
        assertEquals(List.of("1"), PlayServices.geofenceIds()); // the seed institution's location 1
        assertFalse(app.show(), app.show().contains("feed_row_checkin_checkin"));

        app.run("geofence enter");
        String inside = app.show();
        assertTrue(inside, inside.contains("[feed_row_checkin_checkin] Check Emma in"));
        assertTrue(inside, inside.contains("[feed_row_checkin_checkin] Check Oliver out"));

        app.run("geofence exit");
        assertFalse(app.show(), app.show().contains("feed_row_checkin_checkin"));
    }

    @Test
    public void aRowBelowTheNewCheckInRowsOpensItsOwnItem() {
        AppDriver app = LoggedInApp.startAllowingLocation();
        app.run("scroll my_recycler_view 11");
        app.run("geofence enter"); // the check-in rows come in above the shown rows
        app.run("tap Parent conference");
        assertTrue(app.show(), app.show().contains("[feed_shared_content_header] Parent conference"));
    }
}
