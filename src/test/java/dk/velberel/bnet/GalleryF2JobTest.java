package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job F2: a photo of the gallery opens full-screen with its caption. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryF2JobTest {

    @Test
    public void aTappedPhotoOpensFullScreenWithItsCaption() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_gallery");
        app.run("tap Emma");
        app.run("tap gallery_image_item_imageview");

        assertEquals(MiniGalleryActivity.class, app.activity().getClass());
        assertTrue(app.show(), app.show().contains("[image_view_with_loading_text] Emma's painting"));
    }
}
