package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job E4: a new conversation is started with a group of the child's institution; the messenger then lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactBookE4JobTest {

    @Test
    public void aNewThreadIsCreatedAndListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contact_book");
        app.run("tap New conversation");
        app.run("tap form_string_picker_dialog_row_title#1"); // Emma, in the child picker
        app.run("tap Done");
        assertTrue(app.show(), app.show().contains("[form_string_picker_dialog_row_title] Kitchen"));
        app.run("tap Kitchen");
        app.run("tap Done");
        assertTrue(app.show(), app.show().contains("[fragment_contactbook_message_topbar] Emma - Kitchen"));

        app.run("menu nav_contact_book");
        assertTrue(app.show(), app.show().contains("[contactbook_child_name] Emma - Kitchen"));
    }
}
