package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.NewGalleryFragment;

/** Job B2: the child picker offers only the children that have the feature, and opens the picked child's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellB2JobTest {

    @Test
    public void theGalleryPickerLeavesOutTheChildWithoutAGallery() {
        AppDriver app = AppDriver.start();
        app.type("textinput_credentials_username", "parent3"); // the seed parent of Emma, Oliver and Freja (Freja has no gallery)
        app.type("textinput_credentials_password", "Daisy-2024");
        app.run("tap textview_login_login_button");
        app.run("tap No"); // the offer to log in with a fingerprint next time
        app.run("tap OK"); // the notice on the use of the location

        app.run("menu nav_gallery");
        String picker = app.show();
        assertTrue(picker, picker.contains("[textview_user_selection_display_name] Emma"));
        assertTrue(picker, picker.contains("[textview_user_selection_display_name] Oliver"));
        assertFalse(picker, picker.contains("Freja"));

        app.run("tap Oliver");
        assertTrue(app.show(), app.show().contains("fragment: " + NewGalleryFragment.class.getName()));
        assertEquals(1, ((GridView) app.find("gallery_fragment_grid")).getAdapter().getCount()); // Oliver's one picture
    }
}
