/*
 * Opens the consent form from a feed sticky, turns on the consent switch and submits without a
 * signature to get the missing-field dialog, then signs and submits again. The stub server's
 * FormEntries then holds the outing answer with Consent true and a signature reference. Finally it
 * taps a PDF sticky and checks that the chooser wraps a view intent with the PDF type.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/**
 * Job L11: the server's generic-form stickies on the feed: a consent form, refused by the stand-in without a signature,
 * then signed on the signature pad, reaches the stand-in; a PDF sticky is handed to a viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL11JobTest {

    @Test
    public void aStickysFormIsSignedAndItsPdfOpens() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 6");
        app.run("tap Consent for outings");
        assertTrue(app.show(), app.show().contains("[form_view_toggle_title] I consent*"));
        app.run("tap form_view_toggle_switch");
        app.run("tap top_bar_action_accept");
        // Accepting with the signature empty brings up a dialog naming the missing field; OK
        // closes it and the form stays open, with Done still shown.
        assertTrue(app.show(), app.show().contains("Please fill in: Signature"));
        app.run("tap OK");
        assertTrue(app.show(), app.show().contains("[top_bar_action_accept] Done"));
        app.run("tap form_view_txt_action_title"); // Signature*
        app.run("sign signature_pad");
        // buttonAccept closes the signature pad so the form's accept can be tapped again.
        app.run("tap buttonAccept");
        app.run("tap top_bar_action_accept");

        assertTrue(app.show(), app.show().contains("FeedFragment"));
        // Finds the entry by its Kind value; Values keeps the switch as the string true, not as a
        // JSON boolean.
        JsonObject answer = StubServer.start().store().find("FormEntries", "Kind", "outing");
        assertNotNull(answer);
        assertEquals("true", answer.getAsJsonObject("Values").get("Consent").getAsString());
        // The signature is stored as a reference starting with blob:, not as inline image data.
        assertTrue(answer.toString(), answer.getAsJsonObject("Values").get("Signature").getAsString().startsWith("blob:"));

        // Back on the feed, the scroll is repeated to bring the PDF sticky into view.
        app.run("scroll my_recycler_view 6");
        app.run("tap New price list");
        // The chooser is the last recorded system intent and carries the real view intent in
        // EXTRA_INTENT.
        Intent chooser = app.systemIntents.get(app.systemIntents.size() - 1);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
    }
}
