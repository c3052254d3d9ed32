package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PdfEngine;
import stubserver.StubServer;

/**
 * Job L6: Oliver's contract, its PDF shown for review: refused once through the feedback form, then signed
 * digitally on the signature pad; the stand-in holds the feedback and the signed contract, the list shows it sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PdfEngine.class)
public class FormsL6JobTest {

    @Test
    public void aContractIsRefusedOnceThenSigned() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_contract_signing");
        app.run("tap Oliver");
        assertTrue(app.show(), app.show().contains("[custom_row_header_txt_title] Pending"));
        app.run("tap textview_custom_logo_value_value");
        app.run("tap form_view_txt_action_title"); // Sign the contract*
        assertTrue(app.show(), app.show().contains("DigitalSignaturePreview"));
        app.run("rotate"); // the screens are recreated from their saved state; the preview, whose listener is gone, does not show
        assertFalse(app.show(), app.show().contains("DigitalSignaturePreview"));
        app.run("menu nav_contract_signing");
        app.run("tap Oliver");
        app.run("tap textview_custom_logo_value_value");
        app.run("tap form_view_txt_action_title");

        app.run("tap buttonDisagree");
        app.run("tap Disapprove"); // the alert's
        app.run("tap Choose");
        app.run("tap Price");
        app.run("tap Done"); // the picker's
        app.run("tap top_bar_action_accept");
        JsonObject feedback = StubServer.start().store().find("FormEntries", "Kind", "contractfeedback");
        assertEquals("price", feedback.getAsJsonObject("Values").get("Reason").getAsString());

        app.run("tap textview_custom_logo_value_value");
        app.run("tap form_view_txt_action_title");
        app.run("tap buttonAgree");
        app.run("rotate"); // the screens are recreated from their saved state; the signature pad, whose listener is gone, does not show
        assertFalse(app.show(), app.show().contains("DigitalSignatureFragment"));
        app.run("menu nav_contract_signing");
        app.run("tap Oliver");
        app.run("tap textview_custom_logo_value_value");
        app.run("tap form_view_txt_action_title");
        app.run("tap buttonAgree");
        app.run("sign signature_pad");
        app.run("tap buttonAccept");
        app.run("tap Send for approval");

        assertTrue(app.show(), app.show().contains("[custom_row_header_txt_title] Sent\n  [textview_custom_logo_value_value] Contract"));
        assertEquals("Signed", StubServer.start().store().find("FormEntries", "Id", 6102).get("Status").getAsString());
    }
}
