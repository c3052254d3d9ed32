/*
 * Builds the stack under an item's header in code: four text lines and an answer button, all
 * hidden at first. Each initData overload fills the lines that fit its item and passes null to
 * showLine for the rest. A view filled for one kind of item and then for another therefore keeps
 * no old text. For activities, replies are matched to the signed-in user and their children
 * through the Profile singleton. The button leads to handleItemClick, which opens the answer
 * screen.
 */
package dk.velberel.bnet.feed.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.activities.AcceptActivityInvitationActivity;
import dk.velberel.bnet.activities.AcceptInvitationActivity;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.DailyMessageFeedItem;
import dk.velberel.bnet.feed.model.Replies;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Date;

/**
 * The lines under an item's header. For an activity: who of the family attends, the reply
 * deadline, the places left and a button to answer; for a daily message its text; for a calendar
 * entry such as a health status its time and registered details. Lines without data stay hidden.
 */
public class SubActivityView extends LinearLayout {
    private TextView txtAttending;
    private TextView txtDeadline;
    private TextView txtSpots;
    private TextView txtMessage;
    private Button btnParticipate;

    public SubActivityView(Context context) {
        super(context);
        setupViews(context);
    }

    public SubActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * The order of the addLine calls is the order on screen: attending, deadline, places left,
     * message, then the button.
     */
    private void setupViews(Context context) {
        setOrientation(VERTICAL);
        txtAttending = addLine(context, NBStyle.Color.text_on_light_background);
        txtDeadline = addLine(context, NBStyle.Color.text_less_important);
        txtSpots = addLine(context, NBStyle.Color.text_less_important);
        txtMessage = addLine(context, NBStyle.Color.text_on_light_background);
        btnParticipate = new Button(context);
        btnParticipate.setVisibility(GONE);
        NBStyle.button(btnParticipate, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
        addView(btnParticipate, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addLine(Context context, NBStyle.Color color) {
        TextView line = new TextView(context);
        line.setVisibility(GONE);
        NBStyle.textView(line, NBStyle.Weight.light, NBStyle.Size.text_block, color);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    /**
     * The text is set even when the line is hidden; null or empty text hides the line.
     */
    private static void showLine(TextView line, String text) {
        line.setText(text);
        line.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * The family member's name: the parent's own or the child's, null for anyone else.
     */
    private static String getFamilyName(int userId) {
        // A reply by the signed-in user gets the user's own display name; any other id is looked
        // up among the user's children.
        if (userId == Profile.getInstance().id) {
            return Profile.getInstance().getDisplayName();
        }
        Child child = Profile.getInstance().getChildById(userId);
        return child != null ? child.getDisplayName() : null;
    }

    public void initData(ActivityFeedItem item) {
        Context context = getContext();
        String delimiter = context.getString(R.string.feed_activity_participation_text_delimiter);

        StringBuilder attending = new StringBuilder();
        boolean hasReplied = false;
        // hasReplied counts any family reply, attending or not, while only attending names are
        // listed. Example: the parent attends, one child declines and a stranger replies. The line
        // names only the parent, and the button offers to edit the answer.
        if (item.Replies != null) {
            for (Replies reply : item.Replies) {
                String name = getFamilyName(reply.UserId);
                if (name == null) {
                    continue;
                }
                hasReplied = true;
                if (reply.Attending) {
                    if (attending.length() > 0) {
                        attending.append(delimiter);
                    }
                    attending.append(name);
                }
            }
        }
        // The line is hidden when no family member attends.
        showLine(txtAttending, attending.length() > 0
                ? String.format(context.getString(R.string.feed_activity_participation_attending), attending.toString())
                : null);

        showLine(txtDeadline, item.responseDeadline != null
                ? String.format(context.getString(R.string.activity_cell_participants_deadline), LocalizedDate.mediumDateShortTime(item.responseDeadline))
                : null);

        String spots = null;
        // A maximum of 0 or less shows no places line. With a maximum of 20 and 5 places left, the
        // line formats 5 and 20; with none left, it shows the no-more-places text.
        if (item.maxParticipantCount > 0) {
            spots = item.participantSpotsLeft > 0
                    ? String.format(context.getString(R.string.activity_cell_participants_participant_state), item.participantSpotsLeft, item.maxParticipantCount)
                    : context.getString(R.string.activity_cell_participants_no_more_spots);
        }
        showLine(txtSpots, spots);
        // Clears a message left by an earlier initData call on this view.
        showLine(txtMessage, null);

        // An answer is possible while the activity asks for one and the deadline has not passed.
        boolean open = item.answerRequired && (item.responseDeadline == null || item.responseDeadline.after(new Date()));
        // The deadline must lie strictly after now; without a deadline, answering stays open as
        // long as an answer is required.
        if (open) {
            btnParticipate.setText(context.getString(hasReplied ? R.string.feed_activity_participation_edit : R.string.feed_activity_participation));
            // The listener is set anew on every call so that it acts on the current item; it is
            // removed when answering is closed.
            btnParticipate.setOnClickListener(v -> handleItemClick(this, item, v));
            btnParticipate.setVisibility(VISIBLE);
        } else {
            btnParticipate.setOnClickListener(null);
            btnParticipate.setVisibility(GONE);
        }
    }

    public void initData(DailyMessageFeedItem item) {
        showLine(txtAttending, null);
        showLine(txtDeadline, null);
        showLine(txtSpots, null);
        showLine(txtMessage, item.message);
        btnParticipate.setVisibility(GONE);
    }

    public void initData(BaseCalendarItem item) {
        // The end time is added only when it differs from the start, giving the two short times
        // joined by " - ". A missing or equal end shows just the start.
        String time = LocalizedDate.shortTime(item.startDate);
        if (item.endDate != null && !item.endDate.equals(item.startDate)) {
            time = time + " - " + LocalizedDate.shortTime(item.endDate);
        }
        // The deadline line is reused here for the entry's date and time.
        showLine(txtDeadline, LocalizedDate.longDate(item.startDate) + " " + time);
        showLine(txtAttending, null);
        showLine(txtSpots, null);

        String details = null;
        // Only health status entries show details: the specific information and the comment on
        // separate lines, or the comment alone when there is no specific information.
        if (item instanceof HealthStatusCalendarItem) {
            HealthStatusCalendarItem status = (HealthStatusCalendarItem) item;
            details = status.SpecificInformation;
            if (status.Comment != null && !status.Comment.isEmpty()) {
                details = details == null || details.isEmpty() ? status.Comment : details + "\n" + status.Comment;
            }
        }
        showLine(txtMessage, details);
        btnParticipate.setVisibility(GONE);
    }

    /**
     * Opens the answer screen for the activity. An invitation aimed at named participants is
     * answered for the first of them; otherwise one row per family member who received it is
     * offered. The result comes back to the hosting activity under request code 200.
     */
    public static void handleItemClick(SubActivityView view, ActivityFeedItem item, View clicked) {
        Context context = view.getContext();
        // A non-empty list of eligible participant ids picks the invitation screen; a null or
        // empty list picks the activity invitation screen.
        Class<?> screen = item.EligibleParticipantIds != null && item.EligibleParticipantIds.length > 0
                ? AcceptInvitationActivity.class
                : AcceptActivityInvitationActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra("activity", item);
        // Only an Activity can start a screen for a result. From any other context the screen
        // starts in a new task, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, BNetActivity.ACTIVITY_RESULT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
