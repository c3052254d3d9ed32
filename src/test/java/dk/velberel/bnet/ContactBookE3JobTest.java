package dk.velberel.bnet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/**
 * Job E3: a message written in a thread, with a picture from the gallery (the photos allowed on the system's
 * request), is sent, and the thread reloaded from the server shows both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE3JobTest {

    @Test
    public void aSentMessageComesBackInTheThread() {
        AppDriver app = LoggedInApp.startAllowingLocation(); // the location request answered, as it stands over the screen
        app.run("menu nav_contact_book");
        app.run("tap Emma - red room");
        app.run("tap ic_contactbook_message_image_upload");
        String answer = app.answerPermissions(true);
        assertTrue(answer, answer.contains("READ_MEDIA_IMAGES granted"));
        app.run("tap ic_contactbook_message_image_upload"); // now allowed: the picker
        app.run("tap Gallery");
        app.run("type contactbook_edittext Please remember her hat");
        app.run("tap ic_contactbook_message_send");

        String screen = app.show();
        assertTrue(screen, screen.contains("(toast) Message delivered"));
        assertTrue(screen, screen.contains("[contact_book_message] Please remember her hat"));
        assertNotNull(((ImageView) app.find("contact_book_image_thumbnail")).getDrawable()); // the picture, loaded from the server
        app.run("menu nav_contact_book");
        screen = app.show();
        assertTrue(screen, screen.contains("[contactbook_message_teaser] Please remember her hat"));
    }
}
