/*
 * Selects two of Emma's gallery items, a long press then a tap, and taps Download. It checks the
 * result three ways. ShadowDownloadManager must hold two requests, each with an Assemble-Metadata
 * header. The driver's downloads report must map both media addresses to non-empty files. The
 * notifications must report two finished files.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import dk.velberel.bnet.driver.AppDriver;

/** Job F3: a long press selects Emma's painting, a tap adds her dance video, Download hands both to the DownloadManager; when they are done the app says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryF3JobTest {

    @Test
    public void twoSelectedItemsAreDownloaded() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_gallery");
        app.run("tap Emma");
        app.run("longpress gallery_image_item_imageview#1");
        app.run("tap gallery_image_item_imageview#2");
        app.run("tap Download");

        ShadowDownloadManager downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        assertEquals(2, downloads.getRequestCount());
        String done = app.run("downloads");
        assertTrue(done, done.contains("https://media-api.example/images/3001 -> ") && done.contains("https://media-api.example/videos/3002 -> "));
        // Each report line reads "address -> path"; the text 4 characters past the arrow's start
        // is the local file, which must have content.
        for (String line : done.trim().split("\n")) {
            assertTrue(line, new File(line.substring(line.indexOf(" -> ") + 4)).length() > 0);
        }
        // Request ids are not assumed to start at 0 or 1, so ids 0 through the count are probed
        // and missing ones skipped; with 2 requests, ids 0, 1 and 2 are tried.
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) != null) {
                boolean metadata = false;
                for (Pair<String, String> header : shadowOf(downloads.getRequest(id)).getRequestHeaders()) {
                    // The |= keeps the flag true once any header matches; a value starting with
                    // "{" is taken to be a JSON object.
                    metadata |= header.first.equals("Assemble-Metadata") && header.second.startsWith("{");
                }
                assertTrue("Assemble-Metadata on download " + id, metadata);
            }
        }
        String notifications = app.run("notifications");
        assertTrue(notifications, notifications.contains("Download complete | Downloaded 2 files"));
    }
}
