package dk.velberel.bnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job K3: give or withdraw consent to a handover (relay) log, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionnaireK3JobTest {

    @Test
    public void changedConsentComesBackFromTheServer() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_relaylogs");
        List<Boolean> before = consents(app); // one child's log with consent, one without

        app.run("tap history_relaylog_consent");
        List<Boolean> changed = consents(app);
        assertNotEquals(before, changed);

        app.run("menu nav_feed");
        app.run("menu nav_relaylogs");
        assertEquals(changed, consents(app));
    }

    /** The rows' consents, sorted (the rows of the two children come in the order their answers arrive). */
    private static List<Boolean> consents(AppDriver app) {
        ViewGroup list = (ViewGroup) app.find("dual_header_history_container");
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.history_relaylog_consent);
            out.add(box.isChecked());
        }
        Collections.sort(out);
        return out;
    }
}
