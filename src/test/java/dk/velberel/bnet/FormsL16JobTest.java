package dk.velberel.bnet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/** Job L16: the actions the server gives an activity, under its details, open a list and a form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsL16JobTest {

    @Test
    public void anActivitysActionsOpenAListAndAForm() {
        AppDriver app = LoggedInApp.start();
        app.run("scroll my_recycler_view 99");
        app.run("tap Trip to the zoo");
        assertTrue(app.show(), app.show().contains("[form_view_txt_title] Packing list"));

        app.run("tap Packing list");
        String list = app.show();
        assertTrue(list, list.contains("DynamicListFragment") && list.contains("[menu_topbar_header] Packing list"));
        assertTrue(list, list.contains("[form_view_icon_title_subtitle_title] Packed lunch"));

        app.run("back");
        app.run("tap Consent for the trip");
        String form = app.show();
        assertTrue(form, form.contains("GenericFormFragment") && form.contains("[form_view_toggle_title] I consent*"));
    }
}
