/*
 * Lets the user book conference timeslots for the children in the "item" extra. There is one
 * chooser view per recipient id, and each is offered only the slots that were free when the screen
 * opened. On accept, each chooser with a selection yields one answer, and all answers go to
 * putConferenceAnswer. Once the response count matches the number of answers, the item's timeslots
 * are updated locally and the item is returned with RESULT_OK. Errors hide the topbar progress and
 * are reported by status code.
 */
package dk.velberel.bnet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.Timeslot;
import dk.velberel.bnet.models.ConferenceAnswer;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.ChildTimeChooserView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConferenceActivity extends BaseActivity{
    private MenuTopbar menuTopBar;
    private LinearLayout container;
    /**
     * Computed once in onCreate and not refreshed after a booking.
     */
    private List<Timeslot> unocupiedTimeSlots;
    private List<ChildTimeChooserView> timeChoosers;
    /**
     * Counts successful responses across all answers; the result is returned only when it reaches
     * the size of the answer list.
     */
    private int replyCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        replyCount = 0;

        container = (LinearLayout) findViewById(R.id.activity_conference_container);
        menuTopBar = (MenuTopbar) findViewById(R.id.activity_conference_topbar);

        final ConferenceFeedItem cfi = (ConferenceFeedItem) getIntent().getSerializableExtra("item");

        // Filtered before the choosers are built, so a slot already marked Occupied in the item is
        // never offered.
        unocupiedTimeSlots = getUnocupiedTimeSlots(cfi.Timeslots);

        menuTopBar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                                           @Override
                                           public void onMenuRightClick() {
                                               final List<ConferenceAnswer> answers = getAnswers();
                                               VolleyFeedHandles handles = new VolleyFeedHandles(ConferenceActivity.this);
                                               // One request per answer, and each one calls back.
                                               handles.putConferenceAnswer(cfi.Id, answers, new OnRequestListener<JSONObject>() {
                                                   @Override
                                                   public void onRequestResponse(JSONObject obj) {
                                                       replyCount++;
                                                       if (replyCount == answers.size()) {
                                                           Intent intent = new Intent();
                                                           editTimeslots(cfi, answers);
                                                           intent.putExtra("result", cfi);
                                                           setResult(Activity.RESULT_OK, intent);
                                                           finish();
                                                       }
                                                   }

                                                   @Override
                                                   public void onError(String error, int statusCode, byte[] body) {
                                                       menuTopBar.setProgressVisible(false);
                                                       // 409 is reported as the slot being taken, 401 logs
                                                       // the user out, and any other code gives the generic
                                                       // failure toast.
                                                       if (statusCode == 409) {
                                                           Toast.makeText(ConferenceActivity.this, getString(R.string.invitation_activity_booking_occupied), Toast.LENGTH_LONG).show();
                                                       } else if (statusCode == 401) {
                                                           ViewUtils.logUserOut(ConferenceActivity.this);
                                                       } else {
                                                           Toast.makeText(ConferenceActivity.this, getString(R.string.invitation_activity_booking_failed), Toast.LENGTH_LONG).show();
                                                       }
                                                   }
                                               });
                                           }
                                       }, MenuTopbar.MenuButtonType.ACCEPT
        );
        menuTopBar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
                                          @Override
                                          public void onMenuLeftClick() {
                                              setResult(Activity.RESULT_CANCELED);
                                              finish();
                                          }
                                      }, MenuTopbar.MenuButtonType.CANCEL
        );

        this.menuTopBar.setTitle(cfi.getTitle());

        timeChoosers = new ArrayList<>();
        // Each recipient id is looked up as a child of the current profile. Every chooser gets its
        // own array, but the Timeslot objects in it are shared.
        for (int id : cfi.recipientUserIds) {
            Child child = Profile.getInstance().getChildById(id);
            ChildTimeChooserView childView = new ChildTimeChooserView(this);
            Timeslot[] timeslots = new Timeslot[unocupiedTimeSlots.size()];
            timeslots = unocupiedTimeSlots.toArray(timeslots);
            childView.init(child, timeslots);
            container.addView(childView);
            timeChoosers.add(childView);
        }
    }

    /**
     * Keeps the original order. Example: 9:00 occupied, 9:15 free and 9:30 free give [9:15, 9:30];
     * an empty input gives an empty list.
     */
    private List<Timeslot> getUnocupiedTimeSlots(Timeslot[] timeslots) {
        List<Timeslot> slots = new ArrayList<>();
        for (Timeslot timeslot : timeslots) {
            if (!timeslot.Occupied) {
                slots.add(timeslot);
            }
        }
        return slots;
    }

    /**
     * Choosers without a selection are skipped, so the list may be shorter than the number of
     * children. Each answer is a new booking (cancelBooking false) keyed by the selected slot's
     * start time.
     */
    private List<ConferenceAnswer> getAnswers() {
        List<ConferenceAnswer> answers = new ArrayList<>();
        for (ChildTimeChooserView childTimeChooserView : timeChoosers) {
            if (childTimeChooserView.hasSelected()) {
                childTimeChooserView.getSelectedTimeslot();
                ConferenceAnswer ca = new ConferenceAnswer();
                ca.setChildId(childTimeChooserView.getChild().id);
                ca.setCancelBooking(false);
                ca.setTimeslotStart(childTimeChooserView.getSelectedTimeslot().SlotStart);
                answers.add(ca);
            }
        }
        return answers;
    }

    /**
     * Mirrors the bookings into cfi.Timeslots so the returned item is current without a reload.
     * For each answer, the slot with the matching start becomes occupied by that child, and any
     * other slot that child held is freed. Example: child 7 held 10:00 and picked 10:30, so 10:30
     * gets Occupied true and ChildId 7, and 10:00 gets Occupied false and ChildId 0. SlotStart is
     * compared with equals, so it must be non-null in every slot.
     */
    private void editTimeslots(ConferenceFeedItem cfi, List<ConferenceAnswer> answers) {
        for (ConferenceAnswer ca : answers) {

            for (Timeslot ti : cfi.Timeslots) {
                if (ti.SlotStart.equals(ca.getTimeslotStart())) {
                    ti.Occupied = true;
                    ti.ChildId = ca.getChildId();
                } else if (ti.ChildId == ca.getChildId() && !ti.SlotStart.equals(ca.getTimeslotStart())) {
                    ti.Occupied = false;
                    ti.ChildId = 0;
                }
            }
        }
    }

}
