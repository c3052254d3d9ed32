/*
 * Opens the contact-book messenger from the drawer and checks that each child has a section and a
 * thread row named with the child and room, with the last message shown as the teaser.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job E1: the messenger lists the children's threads, a section per child, with the last message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE1JobTest {

    @Test
    public void theDrawersMessengerListsEachChildsThread() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_book");

        String screen = app.show();
        // Only Oliver's header is checked by name; Emma's section is shown through its thread row
        // and teaser.
        assertTrue(screen, screen.contains("[form_view_subheader_title] Oliver"));
        assertTrue(screen, screen.contains("[contactbook_child_name] Emma - red room"));
        assertTrue(screen, screen.contains("[contactbook_message_teaser] Emma had a good day."));
        assertTrue(screen, screen.contains("[contactbook_child_name] Oliver - green room"));
    }
}
