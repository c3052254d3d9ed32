package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/**
 * Job N2: who may see a child's information: the parent adds a suggested user (an adult known from the other
 * child), creates a new role user from the other child's list (it lands on that child), and ends a role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccessN2JobTest {

    private static final String ROW = "[textview_user_selection_display_name] ";

    @Test
    public void addCreateAndEndRoles() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_user_access_role_management");
        app.run("tap Emma");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu nav_user_access_role_management");
        app.run("tap Emma");
        assertTrue(app.show(), app.show().contains(ROW + "Karen Jensen"));

        app.run("tap top_bar_action_accept");
        app.run("tap Lars Nielsen"); // suggested: he has a role for Oliver
        assertTrue(app.show(), app.show().contains(ROW + "Lars Nielsen"));

        app.run("back");
        app.run("tap Oliver");
        app.run("tap top_bar_action_accept");
        app.run("tap Add new user"); // the form for a new user, for Oliver
        app.run("type edittext_form_input#1 Ida");
        app.run("type edittext_form_input#2 Holm");
        app.run("pick spinner_form#1 Relative");
        app.run("type edittext_form_input#3 ida@mail.example");
        app.run("tap customformitem_user_management_form_birthdate");
        app.run("date 2018-01-15");
        app.run("tap OK");
        assertTrue(app.show(), app.show().contains("1/15/18")); // the picked day, not a month earlier
        app.run("tap top_bar_action_accept");
        assertTrue(app.show(), app.show().contains(ROW + "Ida Holm")); // Oliver's list, read again from the server

        app.run("back");
        app.run("tap Emma");
        app.run("tap Karen Jensen");
        app.run("tap Remove access");
        app.run("tap button1");
        app.run("back");
        app.run("tap Emma"); // read again from the server
        String screen = app.show();
        assertFalse(screen, screen.contains("Karen Jensen"));
        assertTrue(screen, screen.contains(ROW + "Lars Nielsen"));
        assertFalse(screen, screen.contains("Ida Holm"));
    }
}
