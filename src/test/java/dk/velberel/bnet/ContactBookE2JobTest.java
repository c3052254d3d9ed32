package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job E2: a thread opens with its messages, who wrote them and who has read the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE2JobTest {

    @Test
    public void tappingAThreadShowsItsMessages() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_book");
        app.run("tap Emma - red room");

        String screen = app.show();
        assertTrue(screen, screen.contains("[fragment_contactbook_message_topbar] Emma - red room"));
        assertTrue(screen, screen.contains("[contact_book_message] Emma slept badly last night."));
        assertTrue(screen, screen.contains("[contact_book_message_person_name] Mette"));
        assertTrue(screen, screen.contains("[contact_book_message] Emma had a good day."));
        assertTrue(screen, screen.contains("Read by"));
    }
}
