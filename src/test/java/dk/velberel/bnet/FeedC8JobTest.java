package dk.velberel.bnet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.models.profile.Profile;

/** Job C8: set a child's profile picture from the feed's header, with a picture from the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC8JobTest {

    @Test
    public void emmasPictureIsUploadedAndHerProfileNamesIt() {
        AppDriver app = LoggedInApp.start();
        assertNull(Profile.getInstance().getChildById(2001).profileImageUrl);

        app.run("tap feed_meta_make_profile_image");
        app.run("tap Gallery"); // the device's picker hands back a picture
        // after the upload the app reads the profile back from the server: it now names Emma's picture
        assertNotNull(Profile.getInstance().getChildById(2001).profileImageUrl);
    }
}
