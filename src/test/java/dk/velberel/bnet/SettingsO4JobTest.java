package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.models.profile.Profile;
import stubserver.StubServer;

/**
 * Job O4: my own profile picture, picked from the gallery (the photos allowed on the system's request), cropped and
 * uploaded; the profile then names it; a child's and a pickup person's picture then change the same way, with no further
 * request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsO4JobTest {

    @Test
    public void myPictureIsUploaded() {
        AppDriver app = LoggedInApp.start();
        app.run("menu bottom_navigation_more");
        app.run("tap profile_settings");
        app.run("tap Profile picture");
        assertTrue(app.show(), app.show().contains("[title] Peter Jensen")); // the pickup persons, from the server

        app.run("tap Anna");
        assertTrue(app.answerPermissions(true).contains("READ_MEDIA_IMAGES granted"));
        app.run("tap Gallery"); // the device's picker hands back a picture
        app.run("tap activity_preview_done"); // crop
        app.run("tap activity_preview_done"); // upload

        String url = StubServer.start().store().user(1001).get("ProfileImageUrl").getAsString();
        assertTrue(url, url.contains("/images/avatar-"));
        assertEquals(url, Profile.getInstance().profileImageUrl);

        app.run("tap Emma"); // a second picture in the same session
        app.run("tap Gallery");
        app.run("tap activity_preview_done");
        app.run("tap activity_preview_done");
        String emma = StubServer.start().store().child(2001).get("ProfileImageUrl").getAsString();
        assertTrue(emma, emma.contains("/images/avatar-") && !emma.equals(url));

        app.run("tap Peter Jensen"); // a pickup person's picture
        app.run("tap Gallery");
        app.run("tap activity_preview_done");
        app.run("tap activity_preview_done");
        String peter = StubServer.start().store().user(1002).get("ProfileImageUrl").getAsString();
        assertTrue(peter, peter.contains("/images/avatar-") && !peter.equals(emma));
        assertTrue(app.show(), app.show().contains("[title] Peter Jensen")); // the preview closed
    }
}
