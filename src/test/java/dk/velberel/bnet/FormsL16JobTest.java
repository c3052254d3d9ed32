/*
 * Opens the zoo trip's details, where the server's actions appear as rows, and follows two of
 * them: the packing list opens a DynamicListFragment, and after going back the consent action
 * opens a GenericFormFragment. The form is submitted without a signature, the missing-field dialog
 * is dismissed, and after signing and submitting again the details screen returns and the stub
 * server holds an outing entry.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/**
 * Job L16: the actions the server gives an activity, under its details, open a list and a form; the form, refused by
 * the stand-in without a signature, is signed and reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL16JobTest {

    @Test
    public void anActivitysActionsOpenAListAndAForm() {
        AppDriver app = LoggedInApp.start();
        // Position 99 reaches the zoo trip row near the end of the feed.
        app.run("scroll my_recycler_view 99");
        app.run("tap Trip to the zoo");
        assertTrue(app.show(), app.show().contains("[form_view_txt_title] Packing list"));

        app.run("tap Packing list");
        String list = app.show();
        assertTrue(list, list.contains("DynamicListFragment") && list.contains("[menu_topbar_header] Packing list"));
        assertTrue(list, list.contains("[form_view_icon_title_subtitle_title] Packed lunch"));

        // Back returns from the list to the activity details so the second action can be tapped.
        app.run("back");
        app.run("tap Consent for the trip");
        String form = app.show();
        assertTrue(form, form.contains("GenericFormFragment") && form.contains("[form_view_toggle_title] I consent*"));
        app.run("tap form_view_toggle_switch");
        // Done here and top_bar_action_accept below are the same action, as the Done check shows,
        // tapped once by text and once by id.
        app.run("tap Done");
        assertTrue(app.show(), app.show().contains("Please fill in: Signature"));
        app.run("tap OK");
        assertTrue(app.show(), app.show().contains("[top_bar_action_accept] Done"));
        app.run("tap form_view_txt_action_title"); // Signature*
        app.run("sign signature_pad");
        app.run("tap buttonAccept");
        app.run("tap top_bar_action_accept");
        assertTrue(app.show(), app.show().contains("DetailsFragment"));
        // Only the presence of an outing entry is checked here, not its values.
        assertNotNull(StubServer.start().store().find("FormEntries", "Kind", "outing"));
    }
}
