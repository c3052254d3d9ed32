/*
 * Opens the Summer party details and taps Translate; with no language chosen yet the language
 * picker appears. After LoggedInApp.chooseDanish a second Translate shows the translated text, and
 * Show original brings back the English.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velberel.nemborn_shared.components.translationlanguage.TranslationLanguageFragment;

import dk.velberel.bnet.driver.AppDriver;

/** Job C11: translate a feed text; the first use asks for the language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedC11JobTest {

    @Test
    public void theSummerPartyTextIsTranslatedIntoDanishAndBack() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 12");
        app.run("tap Summer party");
        app.run("tap Translate");
        // The first Translate opens the language fragment instead of translating.
        assertTrue(app.show(), app.show().contains(TranslationLanguageFragment.class.getName()));

        LoggedInApp.chooseDanish(app);
        app.run("tap Translate");
        String translated = app.show();
        // The translated text differs from the original only in the word for garden, so this exact
        // sentence proves the text was replaced.
        assertTrue(translated, translated.contains("Join us on Friday at 15:00 in the have. Bring a cake!"));

        app.run("tap Show original");
        String original = app.show();
        assertTrue(original, original.contains("in the garden. Bring a cake!"));
    }
}
