/*
 * Replies to the inbox mail 'Parents' meeting' and forwards it, checking the sent folder after
 * each send. The reply is listed under 'Re:' with the typed body. The forward is listed under
 * 'Fwd:' with the picked recipient, Peter Jensen. Both sends go through
 * fragment_post_composer_send.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job G3: a reply to a mail is written and sent, the mail is forwarded from its pop-up menu, and the sent folder shows both. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailG3JobTest {

    @Test
    public void aReplyAndAForwardAreSentAndLandInTheSentFolder() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_inbox");
        app.run("tap Parents' meeting");
        app.run("tap post_item_details_reply_icon");
        String screen = app.show();
        // The reply composer fills in the mail's sender as recipient, so no picker is needed here,
        // unlike for the forward.
        assertTrue(screen, screen.contains("[fragment_post_composer_receiver] Sunflower Kindergarten"));
        app.run("type fragment_post_composer_body Thank you, we will come.");
        app.run("tap fragment_post_composer_send");

        // Checking the sent folder between the two sends ties each listed row to its own send.
        app.run("menu nav_sendt");
        screen = app.show();
        assertTrue(screen, screen.contains("[post_item_subject] Re: Parents' meeting"));
        assertTrue(screen, screen.contains("[post_item_content] Thank you, we will come."));

        app.run("menu nav_inbox");
        app.run("tap Parents' meeting");
        app.run("tap post_item_details_more_icon");
        // The forward entry is in the pop-up that the more icon opens; the menu command picks it
        // from there.
        app.run("menu Forward");
        app.run("tap fragment_post_composer_receiver"); // the recipient picker
        app.run("tap Peter Jensen");
        app.run("tap fragment_post_composer_send");

        app.run("menu nav_sendt");
        screen = app.show();
        // In the sent folder, post_item_sender shows the recipient, here the one picked for the
        // forward.
        assertTrue(screen, screen.contains("[post_item_sender] Peter Jensen"));
        assertTrue(screen, screen.contains("[post_item_subject] Fwd: Parents' meeting"));
    }
}
