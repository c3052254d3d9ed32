/*
 * Two voucher-form tests, both starting from the logged-in app and Emma's voucher list. The first
 * types hours outside the allowed range, expects an alert, corrects the value and expects a new
 * voucher in the list. The second edits the hours field's metadata in the server store before the
 * form loads, then restores it.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;
import stubserver.StubServer;

/**
 * Job L4: a voucher is applied for (the one voucher type opens its form at once), and the child's list shows it; the
 * form engine (L0) refuses hours out of their range and takes them once corrected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL4JobTest {

    @Test
    public void anAppliedVoucherIsListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_voucher");
        app.run("tap Emma");
        // Before adding, no entry contains "Voucher 20", so the prefix check at the end can only
        // pass for the new entry.
        assertFalse(app.show(), app.show().contains("Voucher 20"));
        app.run("tap Add");
        String screen = app.show();
        assertTrue(screen, screen.contains("[menu_topbar_header] Voucher"));
        assertTrue(screen, screen.contains("[textview_header_form_input_view] Hours per week*"));
        app.run("type edittext_form_input#1 99");
        app.run("tap Done");
        // 99 lies above the 1-50 range, so Done shows the alert instead of saving; after OK the
        // form is still open with its Done action.
        assertTrue(app.show(), app.show().contains("[alertTitle] Please check the form") && app.show().contains("[message] 1-50"));
        app.run("tap OK");
        assertTrue(app.show(), app.show().contains("[top_bar_action_accept] Done"));
        app.run("type edittext_form_input#1 30");
        app.run("tap Done");

        assertTrue(app.show(), app.show().contains("[textview_custom_logo_value_value] Voucher 20"));
    }

    @Test
    public void hoursAreTypedWhereTheValidationNamesNoColours() {
        // Fields index 2 of the voucher template is taken as the hours field. MetaData is a JSON
        // string, so the two colour keys are cut by plain text replacement, which changes nothing
        // unless that exact substring is present.
        JsonObject hours = StubServer.start().store().object("FormTemplates").getAsJsonObject("voucher")
                .getAsJsonArray("Fields").get(2).getAsJsonObject();
        String meta = hours.get("MetaData").getAsString();
        hours.addProperty("MetaData", meta.replace(",\"ValidationFailed\":\"#D32F2F\",\"ValidationConfirmed\":\"#212121\"", ""));
        // The finally block puts the original MetaData back even when an assertion fails, so the
        // template is left as seeded.
        try {
            AppDriver app = LoggedInApp.start();
            app.run("menu nav_voucher");
            app.run("tap Emma");
            app.run("tap Add");
            app.run("type edittext_form_input#1 30"); // checked at each key
            assertTrue(app.show(), app.show().contains("[edittext_form_input] 30"));
        } finally {
            hours.addProperty("MetaData", meta);
        }
    }
}
