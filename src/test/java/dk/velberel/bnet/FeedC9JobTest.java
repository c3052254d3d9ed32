package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.mail.PostBoxFragment;

/** Job C9: act on a sticky card: the unread-mail sticky opens the inbox with the unread mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC9JobTest {

    @Test
    public void theUnreadMailStickyOpensTheInbox() {
        AppDriver app = LoggedInApp.start();
        app.run("tap You have mail");
        String inbox = app.show();
        assertTrue(inbox, inbox.contains(PostBoxFragment.class.getName()));
        assertTrue(inbox, inbox.contains("Inbox") && inbox.contains("Parents' meeting"));
    }
}
