/*
 * Translates the staff's message in Emma's thread. The first Translate tap opens the language
 * screen, Danish is chosen through LoggedInApp, and a second tap translates only that message,
 * leaving the other message unchanged. Show original then brings back the first text.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velberel.nemborn_shared.components.translationlanguage.TranslationLanguageFragment;

import dk.velberel.bnet.driver.AppDriver;

/** Job E5: translate another person's message in a contact-book thread; the first use asks for the language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE5JobTest {

    @Test
    public void theStaffsMessageIsTranslatedIntoDanishAndBack() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_book");
        app.run("tap Emma - red room");
        String thread = app.show();
        assertTrue(thread, thread.contains("[messenger_messege_tbn_translate] Translate"));
        // indexOf and lastIndexOf differ only if the label occurs twice, so this asserts that the
        // thread has a single Translate button.
        assertFalse(thread, thread.indexOf("[messenger_messege_tbn_translate]") != thread.lastIndexOf("[messenger_messege_tbn_translate]")); // not the own message

        app.run("tap Translate");
        assertTrue(app.show(), app.show().contains(TranslationLanguageFragment.class.getName()));
        LoggedInApp.chooseDanish(app);
        // With the language now chosen, the button is tapped again to run the translation.
        app.run("tap Translate");
        String translated = app.show();
        assertTrue(translated, translated.contains("[contact_book_message] Emma had a god dag."));
        assertTrue(translated, translated.contains("[contact_book_message] Emma slept badly last night."));

        app.run("tap Show original");
        assertTrue(app.show(), app.show().contains("[contact_book_message] Emma had a good day."));
    }
}
