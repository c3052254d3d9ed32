package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job P1: the contact list of the child's institution shows the other children's parents and how to reach them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsP1JobTest {

    @Test
    public void theInstitutionsContactsAreListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_address_list");
        app.run("tap Emma");

        String screen = app.show();
        assertTrue(screen, screen.contains("[history_contact_child_name] Noah Hansen"));
        assertTrue(screen, screen.contains("[contact_sub_item_name] Lise Hansen"));
        assertTrue(screen, screen.contains("[contact_sub_item_email] lise@mail.example"));

        // a tap on a contact unfolds its details, a second folds them (show lists a folded row's texts too: it has no height)
        app.run("menu nav_address_list");
        app.run("tap Oliver");
        assertFalse("folded at first", app.find("Mads Larsen").getGlobalVisibleRect(new Rect()));

        app.run("tap Ida Larsen");
        assertTrue(app.show(), app.find("Mads Larsen").getGlobalVisibleRect(new Rect())); // her parent's details show

        app.run("tap Ida Larsen");
        assertFalse("folded again", app.find("Mads Larsen").getGlobalVisibleRect(new Rect()));
    }
}
