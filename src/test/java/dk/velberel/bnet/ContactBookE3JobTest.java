package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job E3: a message written in a thread is sent, and the thread reloaded from the server shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE3JobTest {

    @Test
    public void aSentMessageComesBackInTheThread() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_book");
        app.run("tap Emma - red room");
        app.run("type contactbook_edittext Please remember her hat");
        app.run("tap ic_contactbook_message_send");

        String screen = app.show();
        assertTrue(screen, screen.contains("(toast) Message delivered"));
        assertTrue(screen, screen.contains("[contact_book_message] Please remember her hat"));
        app.run("menu nav_contact_book");
        screen = app.show();
        assertTrue(screen, screen.contains("[contactbook_message_teaser] Please remember her hat"));
    }
}
