package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.NewGalleryFragment;

/** Job F1: the gallery, after picking the child, shows the child's photo and video in a grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryF1JobTest {

    @Test
    public void theChildsMediaFillTheGrid() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_gallery");
        String screen = app.show();
        assertTrue(screen, screen.contains("[textview_user_selection_display_name] Oliver"));
        app.run("tap Emma");

        assertTrue(app.show(), app.show().contains("fragment: " + NewGalleryFragment.class.getName()));
        GridView grid = (GridView) app.find("gallery_fragment_grid");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount());
    }
}
