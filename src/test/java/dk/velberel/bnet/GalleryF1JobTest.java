/*
 * Checks Emma's gallery grid through the real views, not only the screen dump. After Emma is
 * picked, the gallery fragment must show two items, both laid out. The second cell must have a
 * decoded thumbnail with a visible play icon placed over it and inside the cell. MediaDecoder is
 * installed as a Robolectric shadow for this class.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.MediaDecoder;
import dk.velberel.bnet.fragments.NewGalleryFragment;

/** Job F1: the gallery, after picking the child, shows the child's photo and video in a grid; the video's cell its first frame under a play icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaDecoder.class)
public class GalleryF1JobTest {

    @Test
    public void theChildsMediaFillTheGrid() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_gallery");
        String screen = app.show();
        // The selection screen lists Oliver as well, so the picker is showing before Emma is
        // tapped.
        assertTrue(screen, screen.contains("[textview_user_selection_display_name] Oliver"));
        app.run("tap Emma");

        assertTrue(app.show(), app.show().contains("fragment: " + NewGalleryFragment.class.getName()));
        GridView grid = (GridView) app.find("gallery_fragment_grid");
        // An adapter count and a child count of 2 each mean every item was bound and laid out, not
        // just supplied.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount());

        View cell = grid.getChildAt(1);
        ImageView picture = cell.findViewById(R.id.video_picture_image_view_picture);
        View play = cell.findViewById(R.id.video_picture_image_view_play);
        assertNotNull("the video's thumbnail", picture.getDrawable());
        assertEquals(View.VISIBLE, play.getVisibility());
        // getLocationInWindow writes x at index 0 and y at index 1; equal arrays mean the icon's
        // top-left corner matches the picture's.
        int[] inCell = new int[2];
        int[] atPicture = new int[2];
        int[] atPlay = new int[2];
        cell.getLocationInWindow(inCell);
        picture.getLocationInWindow(atPicture);
        play.getLocationInWindow(atPlay);
        assertArrayEquals("the play icon lies over the thumbnail", atPicture, atPlay);
        // Compares bottom edges: an icon at y 100 with height 50 passes only if the cell's top
        // plus its height is at least 150.
        assertTrue("the play icon lies inside the cell", atPlay[1] + play.getHeight() <= inCell[1] + cell.getHeight());
    }
}
