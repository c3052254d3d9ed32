/*
 * Walks Oliver's check-out when a report must be signed first: the check-out tap opens the report
 * intro, a rotation sends the flow back to its start so the steps are repeated, and the accept
 * screen shows the PDF pages through the PdfEngine shadow. After signing, it checks that the stub
 * server's report 6001 is marked Signed with a PNG signature. It then taps check-out again and
 * expects it to complete, leaving child 2002 CheckedOut.
 */
package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;

import dk.velberel.bnet.area.checkin_report.ReportAcceptFragment;
import dk.velberel.bnet.area.checkin_report.ReportIntroFragment;
import dk.velberel.bnet.driver.AppDriver;
import dk.velberel.bnet.driver.PdfEngine;
import dk.velberel.bnet.driver.PlayServices;
import stubserver.StubServer;

/** Job C7: checking Oliver out brings up his incident report; read and signed, the stand-in keeps the signature and the check-out goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {PlayServices.ShadowBuilder.class, PdfEngine.class})
public class FeedC7JobTest {

    @Test
    public void oliversReportIsReadAndSignedBeforeHisCheckOut() {
        AppDriver app = LoggedInApp.startAllowingLocation();
        app.run("geofence enter");
        app.run("tap Check Oliver out");
        assertTrue(app.show(), app.show().contains("fragment: " + ReportIntroFragment.class.getName()));

        app.run("tap Read report");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        // After the rotation the flow starts over, so the geofence entry and the check-out tap are
        // repeated to reach the accept screen again.
        app.run("geofence enter");
        app.run("tap Check Oliver out");
        app.run("tap Read report");
        assertTrue(app.show(), app.show().contains("fragment: " + ReportAcceptFragment.class.getName()));
        // The page list holds one child view per page shown.
        assertEquals(1, ((ViewGroup) app.find("pdf_page_list")).getChildCount()); // the report's one page

        // The first accept leads to the sign pad and the second, after signing, sends the
        // signature.
        app.run("tap top_bar_action_accept");
        app.run("sign fragment_child_report_sign_pad");
        app.run("tap top_bar_action_accept");
        assertTrue(app.show(), app.show().contains("[fragment_child_report_accepted_complete_header] Signature sent"));
        JsonObject report = StubServer.start().store().find("ChildReports", "Id", 6001);
        assertTrue(report.get("Signed").getAsBoolean());
        // Decodes the Base64 signature and reads bytes 1 to 3, which in a PNG file spell PNG after
        // a non-ASCII first byte.
        byte[] signature = Base64.getDecoder().decode(report.get("Signature").getAsString());
        assertEquals("PNG", new String(signature, 1, 3));

        app.run("tap Close");
        // With the report signed, this check-out tap completes instead of opening the report
        // again.
        app.run("tap Check Oliver out");
        assertTrue(app.show(), app.show().contains("[feed_row_checkin_checkin] Check Oliver in"));
        assertEquals("CheckedOut", StubServer.start().store().child(2002).get("State").getAsString());
    }
}
