package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job G4: a mail swiped away leaves the inbox and is found in the deleted folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailG4JobTest {

    @Test
    public void aSwipedMailMovesToDeleted() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_inbox");
        app.run("swipe postbox_recyclerview 0 left");
        String screen = app.show();
        assertTrue(screen, screen.contains("1 item(s) deleted"));
        assertFalse(screen, screen.contains("Parents' meeting"));

        app.run("menu nav_deleted");
        screen = app.show();
        assertTrue(screen, screen.contains("[postbox_header_text] Deleted"));
        assertTrue(screen, screen.contains("[post_item_subject] Parents' meeting"));
        app.run("menu nav_inbox");
        assertFalse(app.show(), app.show().contains("Parents' meeting"));

        // with a second mail in the deleted folder, the first is swiped back: a tap on the row below it opens that row's mail
        app.run("menu nav_sendt");
        app.run("tap Re: Holiday");
        app.run("tap post_item_details_delete_icon");
        app.run("menu nav_deleted");
        app.run("swipe postbox_recyclerview 0 right");
        app.run("tap Re: Holiday");
        assertTrue(app.show(), app.show().contains("[post_item_details_content] Emma is off in week 29."));
    }
}
