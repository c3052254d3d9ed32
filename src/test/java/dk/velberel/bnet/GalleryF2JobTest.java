package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velberel.nemborn_shared.activities.NBVideoActivity;
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog;

import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.MediaDecoder;

/** Job F2: a photo of the gallery opens full-screen with its caption, whose first translate tap asks for the language; left without one, the next tap picks one over the photo and translates the caption; the video beside it opens its screen with its caption, translated the same way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaDecoder.class)
public class GalleryF2JobTest {

    @Test
    public void aTappedPhotoOpensFullScreenWithItsCaption() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_gallery");
        app.run("tap Emma");
        app.run("tap gallery_image_item_imageview");

        assertEquals(MiniGalleryActivity.class, app.activity().getClass());
        String photo = app.show();
        assertTrue(photo, photo.contains("[gallery_media_description_translate] Translate"));
        assertTrue(photo, photo.contains("[image_view_with_loading_text] Emma's painting"));
        app.run("tap Translate"); // a new user's first translation asks for the language over the photo
        assertTrue(app.show(), app.show().contains("Translation language"));
        app.run("back"); // left without a language
        assertEquals(photo, app.show());
        app.run("tap Translate"); // the picker then asks over the photo
        assertTrue(app.show(), app.show().contains(FormPickerStringDialog.class.getName()) && app.activity() instanceof MiniGalleryActivity);
        app.run("tap Dansk");
        app.run("tap txtCancel"); // the picker's done button
        String translatedPhoto = app.show();
        assertTrue(translatedPhoto, translatedPhoto.contains("[gallery_media_description_translate] Show original\n  [image_view_with_loading_text] Emma's maleri"));

        app.run("swipe gallery_pager 0 left");
        app.run("tap pager_video_view");
        assertEquals(NBVideoActivity.class, app.activity().getClass());
        String video = app.show();
        assertTrue(video, video.contains("[video_view_with_loading_text] Dancing\n  [video_media_description_translate] Translate"));
        app.run("tap Translate"); // the video's screen asks too
        app.run("tap Dansk");
        app.run("tap txtCancel");
        String translated = app.show();
        assertTrue(translated, translated.contains("[video_view_with_loading_text] dans\n  [video_media_description_translate] Show original"));
    }
}
