/*
 * Robolectric test of a child's own login: Emma starts without access, is given a username and
 * password through the form, then has access withdrawn after a confirmation dialog, her row's
 * description being checked after each step.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job N1: the parent gives a child its own login (username and password) and then ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccessN1JobTest {

    /**
     * The name line plus the start of the indented description line, so appending "No access" or
     * "Has access" matches only Emma's status.
     */
    private static final String EMMA = "[textview_user_selection_display_name] Emma Jensen\n  [textview_user_selection_description] ";

    @Test
    public void childLoginIsGivenAndEnded() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_child_access_management");
        assertTrue(app.show(), app.show().contains(EMMA + "No access"));

        app.run("tap Emma Jensen");
        app.run("type edittext_form_input#1 emma.jensen");
        app.run("type edittext_form_input#2 Daisy-2024");
        app.run("tap top_bar_action_accept");
        String screen = app.show();
        assertTrue(screen, screen.contains("(toast) Access has been given"));
        assertTrue(screen, screen.contains(EMMA + "Has access"));

        app.run("tap Emma Jensen");
        // Reopening the row shows the saved username in the form.
        assertTrue(app.show(), app.show().contains("[edittext_form_input] emma.jensen"));
        app.run("tap button_user_management_form_close_access");
        // button1 is the dialog's positive button, confirming the withdrawal.
        app.run("tap button1");
        screen = app.show();
        assertTrue(screen, screen.contains("(toast) Access has been withdrawn"));
        assertTrue(screen, screen.contains(EMMA + "No access"));
    }
}
