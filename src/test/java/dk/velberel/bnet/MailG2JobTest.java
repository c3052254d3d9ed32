/*
 * Opens the inbox mail 'Parents' meeting' and checks its sender and body. It then taps the
 * attachment row and picks 'Agenda' from the list that appears. Last, it inspects the most recent
 * intent the driver recorded: a chooser wrapping an ACTION_VIEW intent whose data ends with
 * programme.pdf.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job G2: a mail opens with its text, and its attachment is downloaded and handed to a viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailG2JobTest {

    @Test
    public void aMailOpensAndItsAttachmentIsDownloaded() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_inbox");
        app.run("tap Parents' meeting");
        String screen = app.show();
        assertTrue(screen, screen.contains("[post_item_details_sender] Sunflower Kindergarten"));
        assertTrue(screen, screen.contains("[post_item_details_content] The parents' meeting is on 12 June at 19:00."));

        app.run("tap post_item_details_attachment");
        // The attachment list's rows use the Android id text1, the text view of a simple list
        // item.
        assertTrue(app.show(), app.show().contains("[text1] Agenda"));
        app.run("tap Agenda");

        // The newest entry of systemIntents is taken, so the chooser must be the last intent sent
        // after the tap on Agenda.
        Intent chooser = app.systemIntents.get(app.systemIntents.size() - 1);
        // The chooser carries the real intent in EXTRA_INTENT; unwrapping it gives access to the
        // action and the file URI.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the URI is matched, so the check holds wherever the file is placed.
        assertTrue(String.valueOf(view.getData()), view.getData().toString().endsWith("programme.pdf"));
    }
}
