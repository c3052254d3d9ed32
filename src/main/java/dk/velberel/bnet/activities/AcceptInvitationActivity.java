/*
 * Lets the user answer an activity invitation passed in the "activity" extra: attending or not, an
 * optional comment and, when attending, a number of extra people. On accept, buildAnswer reads the
 * widgets into an answer for the first eligible participant id, and putActivityAnswer sends it.
 * The success callback stores that answer as the item's Replies and returns the item to the caller
 * with RESULT_OK. The radio group's listener and the later setup in onCreate decide which of the
 * comment and count widgets are shown, and buildAnswer reads that visibility back.
 */
package dk.velberel.bnet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.Replies;
import dk.velberel.bnet.feed.shared.HeaderProfilePicture;
import dk.velberel.bnet.models.ActivityAnswer;
import dk.velberel.bnet.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AcceptInvitationActivity extends BaseActivity {

    private HeaderProfilePicture profilePicture;
    private EditText comments;
    /**
     * Counts successful save responses; the result is returned only once this equals the number of
     * answers sent in the last request.
     */
    private int replyCount;
    private NumberPicker np;
    private RadioGroup comming;
    private LinearLayout additionalContainer;
    private MenuTopbar topbar;
    private ActivityFeedItem afi;
    /**
     * Queue of participant ids still to be saved. requestSaveInvitation takes from its front, so
     * it must be non-empty when that method runs; the accept button rebuilds it on each click.
     */
    private ArrayList<Integer> childrenIdsToRegister;


    /**
     * Returns a one-element list for the given user when either radio button is checked. When
     * neither is checked it shows a toast and returns null, so callers must check for null before
     * sending.
     */
    private List<ActivityAnswer> buildAnswer(Integer userId) {
        if (comming.getCheckedRadioButtonId() == R.id.accept_attending
                || comming.getCheckedRadioButtonId() == R.id.accept_not_attending) {
            ArrayList<ActivityAnswer> response = new ArrayList<>();
            ActivityAnswer aa = new ActivityAnswer();
            aa.setUserId(userId);
            aa.setAttending(comming.getCheckedRadioButtonId() == R.id.accept_attending);
            aa.setComment(comments.getText().toString());
            // The extra-people count is only taken when both the picker and its container are
            // visible; for a not-attending answer the radio listener hides the container, so 0 is
            // sent.
            if (np.getVisibility() != View.GONE && additionalContainer.getVisibility() != View.GONE) {
                aa.setAdditionalAttendees(np.getValue());
            } else {
                aa.setAdditionalAttendees(0);
            }
            response.add(aa);
            return response;
        } else {
            Toast.makeText(this, getString(R.string.invitation_activity_booking_did_not_select_if_coming), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Converts the answers for userId into the Replies array stored on the feed item. It rebuilds
     * them from the current widget state through buildAnswer, so it must only run while a radio
     * button is checked, as in the save callback after a successful request.
     */
    private Replies[] getReplies(int userId) {
        List<ActivityAnswer> aa = buildAnswer(userId);
        Replies[] r = new Replies[aa.size()];
        int i = 0;
        for (ActivityAnswer answer : aa) {
            Replies rr = new Replies();
            rr.NumberOfPeople = answer.getAdditionalAttendees();
            rr.Attending = answer.isAttending();
            rr.Comment = answer.getComment();
            rr.UserId = answer.getUserId();
            r[i] = rr;
            i++;
        }
        return r;
    }

    private void requestSaveInvitation() {
        VolleyFeedHandles handles = new VolleyFeedHandles(this);
        if (childrenIdsToRegister != null) {

            // The id is removed before the request is sent, so a failed request does not put it
            // back; a new click on accept queues the first eligible id again.
            final Integer childId = childrenIdsToRegister.remove(0);
            final List<ActivityAnswer> answers = buildAnswer(childId);

            // A null list means no attendance choice was made; the toast from buildAnswer is the
            // only feedback and nothing is sent.
            if (answers != null) {
                handles.putActivityAnswer(afi.ActivityId, answers, new OnRequestListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject obj) {
                        // Register the remaining children one at a time before finishing
                        if (childrenIdsToRegister.size() > 0){
                            requestSaveInvitation();
                        }
                        else{
                            // Reached only when the queue is empty. With one answer per request,
                            // replyCount becomes 1 and matches answers.size() of 1, so the result
                            // is returned.
                            replyCount++;
                            if (replyCount == answers.size()) {
                                Intent intent = new Intent();
                                // The replies are rebuilt for the last id saved, so the returned
                                // item carries that participant's answer.
                                afi.Replies = getReplies(childId);
                                intent.putExtra("result", afi);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(String error, int statusCode, byte[] body) {
                        // A 401 logs the user out, and the failure toast below is shown for every
                        // error code, 401 included.
                        if (statusCode == 401) {
                            ViewUtils.logUserOut(AcceptInvitationActivity.this);
                        }
                        Toast.makeText(AcceptInvitationActivity.this, getString(R.string.invitation_activity_booking_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_invitation);
        replyCount = 0;
        profilePicture = (HeaderProfilePicture) findViewById(R.id.accept_participant_header_pictures);
        topbar = (MenuTopbar) findViewById(R.id.accept_topbar);
        comments = (EditText) findViewById(R.id.accept_comment);
        additionalContainer = (LinearLayout) findViewById(R.id.accept_additional_container);
        comming = (RadioGroup) findViewById(R.id.accept_comming);
        np = (NumberPicker) findViewById(R.id.accept_additional);
        afi = (ActivityFeedItem) getIntent().getExtras().getSerializable("activity");
        comments.setVisibility(afi.enableComments ? View.VISIBLE : View.GONE);
        if (afi.enableComments) {
            // The comment box starts with the first existing reply's comment, or is empty when
            // there are no replies.
            comments.setText(afi.Replies != null && afi.Replies.length > 0 ? afi.Replies[0].Comment : "");
        }
        profilePicture.init(afi);

        // Registered before the radio group is checked below, so the pre-selection fires it and
        // sets the initial visibility. The extra-people container is shown only for the attending
        // choice.
        comming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                comments.setVisibility(afi.enableComments ? View.VISIBLE : View.GONE);
                additionalContainer.setVisibility(checkedId == R.id.accept_attending ? View.VISIBLE : View.GONE);
            }
        });
        // With no earlier reply nothing is checked, so the count and comment widgets stay hidden
        // until a choice is made.
        if (this.afi.Replies != null && this.afi.Replies.length > 0) {
            comming.check(this.afi.Replies[0].Attending ? R.id.accept_attending : R.id.accept_not_attending);
        } else {
            additionalContainer.setVisibility(View.GONE);
            comments.setVisibility(View.GONE);
        }

        topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                    @Override
                    public void onMenuRightClick() {
                        // Only the first eligible participant id is queued, so one answer is sent
                        // per click; with no eligible ids the click does nothing.
                        if (afi != null && afi.EligibleParticipantIds.length > 0) {
                            childrenIdsToRegister = new ArrayList<Integer>();
                            childrenIdsToRegister.add(afi.EligibleParticipantIds[0]);
                            requestSaveInvitation();
                        }
                    }
                }, MenuTopbar.MenuButtonType.ACCEPT
        );
        topbar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
                                      @Override
                                      public void onMenuLeftClick() {
                                          setResult(Activity.RESULT_CANCELED);
                                          finish();
                                      }
                                  }, MenuTopbar.MenuButtonType.CANCEL
        );
        topbar.setTitle(this.afi.getTitle());

        // Runs after the radio pre-selection, so when counting is disabled, hiding the container
        // here overrides what the listener set.
        if (this.afi.EnableParticipantCount) {
            // The picker spans 1 to 9 and shows people[value - 1], so value 3 displays "3"; only
            // the first nine of the twenty labels are reachable.
            String[] people = new String[20];
            for (int i = 0; i < people.length; i++) {
                people[i] = Integer.toString(i + 1);
            }
            np.setMinValue(1);
            np.setMaxValue(9);
            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(people);
            // A previous count of at least 1 is restored. NumberPicker clamps out-of-range values
            // when wrapping is off, so 0 shows as 1 and values above 9 show as 9.
            if (this.afi.Replies != null && this.afi.Replies.length > 0 && this.afi.Replies[0].NumberOfPeople >= 1) {
                np.setValue(this.afi.Replies[0].NumberOfPeople);
            } else {
                np.setValue(0);
            }
        } else {
            additionalContainer.setVisibility(View.GONE);
        }
    }

}
