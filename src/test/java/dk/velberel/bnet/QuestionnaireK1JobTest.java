/*
 * Opens a permission question from the drawer, answers yes with a comment, and checks that the
 * question screen closes back to the main activity's questionnaire list. The activity class and
 * the dump are checked both before and after the answer, so a failure shows whether the question
 * never opened or never closed.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.quickmenu.QuestionaireActivity;
import dk.velberel.bnet.driver.AppDriver;

/** Job K1: answer a permission question yes with a comment, from the drawer's permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionnaireK1JobTest {

    @Test
    public void answeredQuestionClosesOnceTheServerTakesIt() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_questionnaire");
        app.run("tap Photos on the intranet");
        String question = app.show();
        assertEquals(QuestionaireActivity.class, app.activity().getClass());
        assertTrue(question, question.contains("May we show photos of your child to the other parents?"));

        app.run("tap activity_questionaire_yes_toggle");
        app.type("activity_questionaire_comment", "Fine with us");
        app.run("tap Done"); // the screen closes only when the server has taken the answer

        String screen = app.show();
        assertEquals(BNetActivity.class, app.activity().getClass());
        // A substring check is enough here because the dump names the fragment class on its
        // fragment line.
        assertTrue(screen, screen.contains("QuestionaireFragment"));
    }
}
