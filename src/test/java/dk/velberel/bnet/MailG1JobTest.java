/*
 * Walks the mail folders of the session that LoggedInApp.start returns. The inbox lists 'Parents'
 * meeting'. The sent folder lists 'Re: Holiday' but not the inbox mail. A search for 'meeting',
 * typed into the header's search field, then drops 'Re: Holiday' from the list.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job G1: the inbox and sent folders list their mails, and a search narrows the inbox to the mails that match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailG1JobTest {

    @Test
    public void foldersListTheirMailsAndSearchFilters() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_inbox");
        String screen = app.show();
        assertTrue(screen, screen.contains("[postbox_header_text] Inbox"));
        assertTrue(screen, screen.contains("[post_item_subject] Parents' meeting"));

        app.run("menu nav_sendt");
        screen = app.show();
        assertTrue(screen, screen.contains("[postbox_header_text] Sent"));
        assertTrue(screen, screen.contains("[post_item_subject] Re: Holiday"));
        // This shows that switching folders replaced the list rather than adding to it.
        assertFalse(screen, screen.contains("Parents' meeting"));

        // The search icon must be tapped first so that the header's edit text exists to type into;
        // the enter command then submits the query.
        app.run("tap postbox_header_search");
        app.run("type postbox_header_edittext meeting");
        app.run("enter postbox_header_edittext");
        screen = app.show();
        assertFalse(screen, screen.contains("Re: Holiday"));
    }
}
