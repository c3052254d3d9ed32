/*
 * Lets the signed-in user answer an activity invitation for themselves and their children, then
 * returns the updated ActivityFeedItem to the caller as "result". onCreate builds one
 * ChildSelectView row per recipient that is the profile or one of its children, sets up the
 * comment field and the extra-attendees picker, and wires the topbar's accept and cancel buttons.
 * buildAnswer reads the rows fresh each time it runs, and it is the single source for the request
 * sent on accept, for the spots-left adjustment and for the replies stored afterwards. Responses
 * are counted in replyCount; errors 401 and 417 each take their own path.
 */
package dk.velberel.bnet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.Replies;
import dk.velberel.bnet.models.ActivityAnswer;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.ChildSelectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AcceptActivityInvitationActivity extends BaseActivity {

    private NumberPicker np;
    private EditText comments;


    private LinearLayout container;
    private LinearLayout additionalContainer;
    private MenuTopbar topbar;
    /**
     * Counts successful answer responses. It is set to 0 only in onCreate, so it keeps counting
     * across repeated accept clicks.
     */
    private int replyCount;

    /**
     * Makes one answer per row, in row order; every child of container must be a ChildSelectView
     * or the cast throws. The row's child id is used when one is set, otherwise the profile id.
     * Each answer gets the same comment text and extra count, and the count is 0 when the picker
     * is GONE.
     */
    private List<ActivityAnswer> buildAnswer(){
        List<ActivityAnswer> answers = new ArrayList<>();
        for(int i=0; i<container.getChildCount();i++) {
            ActivityAnswer ia = new ActivityAnswer();
            ChildSelectView view = (ChildSelectView) container.getChildAt(i);

            if(view.getChild() != null)
                ia.setUserId(view.getChild().id);
            else
                ia.setUserId(view.getProfile().id);

            ia.setAttending(view.getSwitchState());
            ia.setComment(comments.getText().toString());
            if(np.getVisibility() == View.GONE){
                ia.setAdditionalAttendees(0);
            }else{
                ia.setAdditionalAttendees(np.getValue());
            }
            answers.add(ia);
        }
        return answers;
    }

    /**
     * Converts the current answers one-to-one and in the same order into Replies, mapping
     * additional attendees to NumberOfPeople.
     */
    private Replies[] getReplies(){
        List<ActivityAnswer> answers = buildAnswer();
        Replies[] replies = new Replies[answers.size()];
        int i = 0;
        for(ActivityAnswer ia : answers){
            Replies r = new Replies();
            r.NumberOfPeople = ia.getAdditionalAttendees();
            r.Attending = ia.isAttending();
            r.Comment = ia.getComment();
            r.UserId = ia.getUserId();
            replies[i] = r;
            i++;
        }
        return replies;
    }

    /**
     * The first reply whose UserId matches decides the result; a user with no reply counts as not
     * attending.
     */
    private boolean getReply(int userId, final ActivityFeedItem activityItem){
        for (Replies r : activityItem.Replies) {
            if(r.UserId == userId){
                return r.Attending;
            }
        }
        return false;
    }

    /**
     * With no earlier replies, each attending row uses one spot, so 3 spots with 2 attending rows
     * gives 1. Otherwise only users who have an earlier reply change the count: going from not
     * attending to attending subtracts one, and the reverse adds one, so 2 spots plus one
     * cancellation gives 3. A row with no matching reply changes nothing in this branch.
     */
    private int getSpacesLeft(int spacesLeft, Replies[] r){
        List<ActivityAnswer> answers = buildAnswer();

        if(r.length < 1){
            for (ActivityAnswer ia : answers) {
                if(ia.isAttending())
                    spacesLeft--;
            }
        }else {
            for (Replies reply : r) {
                for (ActivityAnswer a : answers) {
                    if (a.getUserId() == reply.UserId) {
                        if (a.isAttending() && !reply.Attending)
                            spacesLeft--;
                        else if (!a.isAttending() && reply.Attending)
                            spacesLeft++;
                    }
                }
            }
        }

        return spacesLeft;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_activity_invitation);
        replyCount = 0;

        container = (LinearLayout) findViewById(R.id.accept_participant_container);
        topbar = (MenuTopbar) findViewById(R.id.accept_topbar);
        comments = (EditText) findViewById(R.id.accept_comment);
        additionalContainer = (LinearLayout) findViewById(R.id.accept_additional_container);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the ActivityFeedItem as a Serializable under the key
        // "activity".
        final ActivityFeedItem activityItem = (ActivityFeedItem) extras.getSerializable("activity");

        comments.setVisibility(activityItem.enableComments ? View.VISIBLE : View.GONE);

        // one selection row per recipient that is the user or one of the user's children
        for (int userId : activityItem.recipientUserIds) {
            ChildSelectView view = new ChildSelectView(this);
            boolean reply = getReply(userId, activityItem);
            boolean isFull = false;

            // In a capped activity with no spots left, only users who are not already attending
            // are marked full, so 0 spots with reply false gives isFull true, while a current
            // attendee stays unmarked.
            if(activityItem.maxParticipantCount != 0 && activityItem.participantSpotsLeft == 0 && reply == false)
                isFull = true;

            // A recipient who is neither the profile nor one of its children gets no row, so
            // container can hold fewer rows than recipientUserIds.
            if(userId == Profile.getInstance().id) {
                view.init(Profile.getInstance(), reply, isFull);
                container.addView(view);
            }else{
                if(Profile.getInstance().getChildById(userId) != null){
                    view.init(Profile.getInstance().getChildById(userId), reply, isFull);
                    container.addView(view);
                }
            }
        }


        topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
            final VolleyFeedHandles feedHandles = new VolleyFeedHandles(AcceptActivityInvitationActivity.this);
            // Built once per click and captured by the callbacks, so the count compared below is
            // fixed for this request.
            final List<ActivityAnswer> answers = buildAnswer();
            feedHandles.putActivityAnswer(activityItem.ActivityId, answers, new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject response) {
                    // The activity finishes only once the number of successful responses equals
                    // the number of answers. With no rows, answers is empty and a count of 1 never
                    // equals 0, so the activity stays open.
                    replyCount++;
                    if(replyCount == answers.size()){
                        Intent data = new Intent();

                        // This must run before Replies is replaced, because it compares the new
                        // answers against the earlier replies; in the other order it would compare
                        // the answers with themselves and find no change.
                        activityItem.participantSpotsLeft = getSpacesLeft(activityItem.participantSpotsLeft, activityItem.Replies);
                        activityItem.Replies = getReplies();

                        data.putExtra("result", activityItem);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }

                @Override
                public void onError(String message, int code, byte[] body) {
                    // 401 logs the user out, and 417 reloads the activity and returns the fresh
                    // copy with RESULT_OK after a no-more-spots message. Any other code only shows
                    // a general error and leaves the activity open.
                    if(code == 401) {
                        ViewUtils.logUserOut(AcceptActivityInvitationActivity.this);
                    }else if(code == 417){
                        feedHandles.getActivity(String.valueOf(activityItem.ActivityId), new OnRequestListener<ActivityFeedItem>() {
                            @Override
                            public void onRequestResponse(ActivityFeedItem response) {
                                Toast.makeText(AcceptActivityInvitationActivity.this, getString(R.string.activity_cell_participants_no_more_spots), Toast.LENGTH_LONG).show();
                                Intent data = new Intent();
                                data.putExtra("result", response);
                                setResult(RESULT_OK, data);
                                finish();
                            }

                            @Override
                            public void onError(String message, int code, byte[] body) {
                                // If the reload fails, the screen stays open and nothing is
                                // returned.
                                Toast.makeText(AcceptActivityInvitationActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                            }
                        });

                    }else{
                        Toast.makeText(AcceptActivityInvitationActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);

        topbar.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
            @Override
            public void onMenuLeftClick() {
                // Cancel returns no data intent, only RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        }, MenuTopbar.MenuButtonType.CANCEL);

        topbar.setTitle(activityItem.getTitle());
        np = (NumberPicker) findViewById(R.id.accept_additional);

        if(activityItem.EnableParticipantCount) {

            // The 20 labels "0" to "19" cover the 6 picker values 0 to 5; NumberPicker needs at
            // least max - min + 1 labels, and only "0" to "5" are reachable.
            final String[] nums = new String[20];
            for (int i = 0; i < nums.length; i++)
                nums[i] = Integer.toString(i);

            np.setMinValue(0);
            np.setMaxValue(5);
            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(nums);

            // The initial count comes from the first reply only; with no replies, or a count below
            // 1, it is 0, and since wrapping is off NumberPicker clamps a stored 8 to 5.
            if (!(activityItem.Replies.length > 0) || activityItem.Replies[0].NumberOfPeople < 1)
                np.setValue(0);
            else
                np.setValue(activityItem.Replies[0].NumberOfPeople);
        }else{
            // This hides the container, while np's own visibility, which buildAnswer checks, stays
            // as the layout sets it.
            additionalContainer.setVisibility(View.GONE);
        }
    }
}
