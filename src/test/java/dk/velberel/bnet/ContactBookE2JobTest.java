/*
 * Opens Emma's thread and checks its messages, the author's name and the read-by line, then
 * downloads the attached file and checks the view intent that results. The driver keeps the
 * intents sent to the system in systemIntents, and the last one carries the viewer intent in its
 * EXTRA_INTENT extra. The file is then read back through the content resolver.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job E2: a thread opens with its messages, who wrote them and who has read the last one; a message's file downloads to a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE2JobTest {

    @Test
    public void tappingAThreadShowsItsMessages() throws Exception {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_book");
        app.run("tap Emma - red room");

        String screen = app.show();
        assertTrue(screen, screen.contains("[fragment_contactbook_message_topbar] Emma - red room"));
        assertTrue(screen, screen.contains("[contact_book_message] Emma slept badly last night."));
        assertTrue(screen, screen.contains("[contact_book_message_person_name] Mette"));
        assertTrue(screen, screen.contains("[contact_book_message] Emma had a good day."));
        assertTrue(screen, screen.contains("Read by"));

        app.run("tap button_contact_book_file_download"); // the row's own Download button
        app.run("tap Download");
        // The last recorded system intent is used because the download is the most recent action.
        Intent view = app.systemIntents.get(app.systemIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("/week-plan.pdf"));
        try (InputStream file = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            // ISO-8859-1 maps each byte to one character, so the PDF's binary parts cannot break
            // the text search.
            assertTrue(new String(file.readAllBytes(), StandardCharsets.ISO_8859_1).contains("(Week plan)")); // the stand-in's file
        }
    }
}
