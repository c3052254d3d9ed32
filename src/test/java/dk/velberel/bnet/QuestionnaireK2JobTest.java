/*
 * Walks a survey from its sticky in the feed through to the stub server's stored record. It fills
 * four pages, goes back through them to check that nothing is lost, then checks the summary and
 * submits. Each page exercises a different kind of question: one choice with a comment, several
 * choices, a star rating, and free text.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.fragments.FeedFragment;
import stubserver.StubServer;

/** Job K2: answer a survey from its sticky, page by page; back keeps the answers given; the server stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionnaireK2JobTest {

    @Test
    public void theAnswersOfEveryPageReachTheServer() {
        AppDriver app = LoggedInApp.start();
        // The list is scrolled first so that the survey's sticky is on screen to be tapped.
        app.run("scroll my_recycler_view 8");
        app.run("tap Parent satisfaction survey");
        assertTrue(app.show(), app.show().contains("[survey_description_textview] Tell us how we are doing."));
        app.run("tap Start");
        app.run("tap Happy");
        app.type("question_comment", "Nice staff");
        app.run("tap Next");
        app.run("tap Outings");
        app.run("tap Music");
        app.run("tap Next");
        app.run("touch survey_ratingBar 70"); // the fourth of five stars
        app.run("tap Next");
        app.type("free_text_answer", "More outings please");
        app.run("tap Next");

        // Going back from the summary must show the typed free text again, and a second back
        // reaches the rating page. Two Nexts then return to the summary, whose lines must still
        // hold every answer given before the back steps.
        app.run("back");
        assertTrue(app.show(), app.show().contains("[free_text_answer] More outings please"));
        app.run("back");
        app.run("tap Next");
        app.run("tap Next");
        String summary = app.show();
        assertTrue(summary, summary.contains("[tv1] Happy"));
        assertTrue(summary, summary.contains("[tv3] Nice staff"));
        assertTrue(summary, summary.contains("[tv1] Outings, Music"));
        assertTrue(summary, summary.contains("[tv1] 4"));
        assertTrue(summary, summary.contains("[tv1] More outings please"));

        app.run("tap Submit");
        app.run("tap Yes");
        assertTrue(app.show(), app.show().contains("fragment: " + FeedFragment.class.getName()));
        app.run("scroll my_recycler_view 8");
        assertFalse(app.show(), app.show().contains("Parent satisfaction survey")); // answered: its sticky is gone

        Map<String, String> stored = new HashMap<>(); // answer id -> comment
        // Every stored answer must belong to the seeded user. Because the map is keyed by answer
        // id, a duplicated id would shrink it, so the size check below needs five distinct ids.
        for (JsonElement e : StubServer.start().store().find("Surveys", "Id", 4001).getAsJsonArray("UserAnswers")) {
            JsonObject a = e.getAsJsonObject();
            assertEquals(2001, a.get("ForUserId").getAsInt());
            // A comment that is missing from the record and one stored as JSON null both map to
            // null, so the checks below can test presence and text the same way.
            stored.put(a.get("AnswerId").getAsString(), a.has("Comment") && !a.get("Comment").isJsonNull() ? a.get("Comment").getAsString() : null);
        }
        assertEquals(5, stored.size());
        assertEquals("Nice staff", stored.get("40012"));
        assertTrue(stored.containsKey("40021") && stored.containsKey("40022") && stored.containsKey("40034"));
        assertEquals("More outings please", stored.get("40041"));
    }
}
