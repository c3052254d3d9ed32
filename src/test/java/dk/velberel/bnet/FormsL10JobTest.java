package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L10: general feedback is written and sent, and the child's feedback list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL10JobTest {

    @Test
    public void sentFeedbackIsListed() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_user_feedback");
        app.run("tap Emma");
        app.run("tap Add");
        app.run("rotate"); // the screens are recreated from their saved state; the activity then shows its start screen
        app.run("menu nav_user_feedback");
        app.run("tap Emma");
        assertFalse(app.show(), app.show().contains("Feedback 20"));
        app.run("tap Add");
        assertTrue(app.show(), app.show().contains("[textview_header_form_input_view] Subject*"));
        app.run("type edittext_form_input#1 Lunch");
        app.run("type edittext_form_input#2 More vegetables please");
        int type = ((TextView) app.find("edittext_form_input#2")).getInputType(); // the message: text on several lines
        assertTrue(String.valueOf(type), (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (type & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        app.run("tap Done");

        String screen = app.show();
        assertTrue(screen, screen.contains("[textview_custom_logo_value_value] Feedback 20"));
    }
}
