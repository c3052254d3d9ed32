package dk.velberel.bnet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dk.velberel.bnet.driver.AppDriver;

/**
 * Job N3: the parent's invitations are listed under their states; the parent picks an invitation type, fills in
 * its form and sends it (it then waits as pending), and deletes a rejected invitation with the button a swipe uncovers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccessN3JobTest {

    private static final String STATE = "[custom_row_header_txt_title] ";
    private static final String ROW = "\n  [textview_custom_logo_value_value] ";

    @Test
    public void inviteAndDeleteInvitations() {
        AppDriver app = LoggedInApp.start();
        app.run("menu nav_create_user_invitation");
        String screen = app.show();
        assertTrue(screen, screen.contains(STATE + "Approved" + ROW + "Mette Hansen"));
        assertTrue(screen, screen.contains(STATE + "Rejected" + ROW + "Sofie Berg"));

        app.run("tap top_bar_action_accept");
        app.run("tap Babysitter"); // one of the invitation types
        assertTrue(app.show(), app.show().contains("[menu_topbar_header] Invite user"));
        app.run("type edittext_form_input#1 Jonas");
        app.run("type edittext_form_input#2 Berg");
        app.run("type edittext_form_input#3 jonas@mail.example");
        app.run("tap Choose");
        app.run("tap Relative");
        app.run("tap Done"); // the picker's
        app.run("tap top_bar_action_accept");
        assertTrue(app.show(), app.show().contains(STATE + "Pending" + ROW + "Jonas Berg"));

        View row = app.find("Sofie Berg");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        app.run("swipe " + list.getResources().getResourceEntryName(list.getId()) + " " + list.getChildAdapterPosition(row) + " left");
        long now = SystemClock.uptimeMillis(); // a touch on the uncovered button at the row's right end
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getRight() - 5, row.getTop() + row.getHeight() / 2f, 0));
        app.run("wait");

        screen = app.show();
        assertFalse(screen, screen.contains("Sofie Berg"));
        assertTrue(screen, screen.contains(ROW + "Jonas Berg"));
    }
}
