/*
 * Pushes a permission request to a logged-in parent and checks that its notification opens the
 * questionnaire screen. The expected body names the child but carries no number, so Count=1 adds
 * nothing to the wording here.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job Q13: a permission asked of the parent, pushed; its notification opens the questionnaires. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushQ13JobTest {

    @Test
    public void permissionOpensTheQuestionnaires() {
        AppDriver app = LoggedInApp.start();
        app.run("push CloudMessageType=Permission CloudMessageReceiver={\"Name\":\"Emma\"} Count=1");
        assertEquals("News from BNet | New permission for Emma in BNet\n", app.run("notifications"));

        app.run("tapnotification permission");
        String screen = app.show();
        // Landing on the fragment is not enough: the seeded permission's title must also be listed
        // on it.
        assertTrue(screen, screen.contains("fragment: dk.velberel.bnet.fragments.QuestionaireFragment"));
        assertTrue(screen, screen.contains("Photos on the intranet"));
    }
}
