package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PlayServices;

/**
 * Job M3: from the self-service the parent searches for a place from a date: by institution (one without a
 * free place: be notified when it has one) and by result list (the map, then an offer's details, booked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PlayServices.ShadowMapFragment.class, PlayServices.ShadowGoogleMap.class,
        PlayServices.ShadowMarker.class, PlayServices.ShadowCameraUpdateFactory.class})
public class NemPladsM3JobTest {

    @Test
    public void searchNotifyAndBook() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_nemplads_self_service");
        app.run("tap Emma");
        app.run("tap tvSearch");
        app.run("tap btnDatePicker");
        app.run("date " + LocalDate.now().plusDays(70));
        app.run("tap button1");

        app.run("tap btnSearch"); // "Choose institution": all the child's institutions
        app.run("tap Birch Hill Daycare");
        String screen = app.show();
        assertTrue(screen, screen.contains("Birkevej 7 2200 Copenhagen"));
        assertTrue(screen, !screen.contains("Book a place"));
        app.run("tap Availability notifications");
        assertTrue(app.show(), app.show().contains("(toast) You will be notified when a place becomes available."));

        app.run("back");
        app.run("tap swFavorsInstitution");
        app.run("tap btnSearch"); // "Search": the offers
        screen = app.show();
        assertTrue(screen, screen.contains("[tv1] Sunflower Kindergarten"));
        assertTrue(screen, screen.contains("[tv1] Oak Tree Nursery"));
        assertTrue(screen, screen.contains("[tv2] Distance: 1.2 km"));
        app.run("tap nemplads_map_icon"); // the map: a marker per institution, its info window opens the offer
        assertTrue(app.show(), app.show().contains("fragment: dk.velberel.bnet.fragments.nemplads.SearchResultMapFragment"));
        String markers = app.run("markers");
        assertTrue(markers, markers.contains("Sunflower Kindergarten | Rosenvej 10, 2100 Copenhagen | 55.6761,12.5683"));
        assertTrue(markers, markers.contains("Oak Tree Nursery | Egevej 3, 2100 Copenhagen | 55.68,12.57"));
        app.run("infowindow Oak Tree Nursery");
        assertTrue(app.show(), app.show().contains("Egevej 3 2100 Copenhagen"));
        app.run("tap Book a place");
        app.run("tap button1");
        screen = app.show();
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.nemplads.SelfServiceFragment"));
        assertTrue(screen, screen.contains("[tvEnrollmentInstitution] Oak Tree Nursery"));

        app.run("menu nav_nemplads_notification");
        app.run("tap Emma");
        assertTrue(app.show(), app.show().contains("Birch Hill Daycare"));
    }
}
