/*
 * Binds a playdate invitation to a swipeable history row and drives the row's swipe layers. init
 * casts the list item and fills the host, parent, time and description texts. It then rebuilds one
 * invitee row per invitee, with an icon for that invitee's answer, and sets the status border for
 * the child the row is relevant for. The stored invitation is shared state that isHost and
 * isSwipeable read. The swipe callback calls the background getters while the row is dragged, and
 * calls onItemClear when the gesture ends, which hides both backgrounds and snaps the main
 * container back.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.models.PlaydatePerson;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;
import dk.velberel.bnet.views.IDualTouch;

import java.util.List;

public class PlaydateView extends HistoryItemView implements IDualTouch
{
    private final RoundedNetworkImageView picture;
    private final TextView inviter;
    private final TextView parent;
    private final TextView time;
    private final TextView description;
    private final LinearLayout inviteesContainer;
    private final ImageView statusIcon;
    private final RelativeLayout main;
    private final RelativeLayout negative;
    private final TextView negativeText;
    private final RelativeLayout positive;

    private final Context mContext;

    private final LinearLayout swipeHelpImage;

    /**
     * Set by init and null before the first bind; while it is null, isHost and isSwipeable both
     * return false.
     */
    private PlaydateInvitation playdateInvitation;

    public PlaydateView(View itemView, Context context)
    {
        super(itemView, context);

        mContext = context;

        swipeHelpImage = (LinearLayout) itemView.findViewById(R.id.history_playdate_swipe_help);
        picture = (RoundedNetworkImageView) itemView.findViewById(R.id.history_playdate_picture);
        inviter = (TextView) itemView.findViewById(R.id.history_playdate_inviter);
        parent = (TextView) itemView.findViewById(R.id.history_playdate_parent);
        time = (TextView) itemView.findViewById(R.id.history_playdate_time);
        description = (TextView) itemView.findViewById(R.id.history_playdate_description);
        inviteesContainer = (LinearLayout) itemView.findViewById(R.id.history_playdate_invitees_container);
        statusIcon = (ImageView) itemView.findViewById(R.id.history_playdate_status);
        // Looked up only to be styled; no later code touches it, so it is kept as a local.
        TextView titleText = (TextView) itemView.findViewById(R.id.textView22);

        // The swipe layers are found under the history_illness_ ids, so the playdate layout must
        // define views with those ids for the swipe code to have anything to move.
        main = (RelativeLayout) itemView.findViewById(R.id.history_illness_main);
        negativeText = (TextView) itemView.findViewById(R.id.history_illness_negative_text);
        negative = itemView.findViewById(R.id.history_illness_negative_background);
        positive = itemView.findViewById(R.id.history_illness_positive_background);

        NBStyle.textView(inviter, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
        NBStyle.textView(parent, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(time, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(titleText, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);
        NBStyle.textView(negativeText, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_negative);
    }

    /**
     * Linear search that returns the first answer whose InviteeId equals the given id, or null
     * when that invitee has not answered; init uses null to pick the no-reply icon.
     */
    private PlaydateAnswer getAnswer(int inviteeId, List<PlaydateAnswer> answers) {

        for (PlaydateAnswer answer : answers) {
            if (answer.InviteeId == inviteeId) {
                return answer;
            }
        }

        return null;
    }

    /**
     * The row counts as the host's when the child it is shown for (relavantFor) is the hosting
     * child.
     */
    private boolean isHost()
    {
        if (this.playdateInvitation == null) return false;

        return playdateInvitation.relavantFor == playdateInvitation.HostChildId.Id;
    }

    private void setupStatus(PlaydateInvitation playdateInvitation)
    {
        PlaydateAnswer answer = getAnswer(playdateInvitation);

        // Host is checked first, so a host row gets the host border even if the host also has an
        // answer in the list.
        if (playdateInvitation.relavantFor == playdateInvitation.HostChildId.Id)
        {
            statusIcon.setImageResource(R.drawable.playdate_host_border);
            return;
        }

        if (answer != null && answer.Answer == PlaydateAnswer.AnswerType.Attending)
        {
            statusIcon.setImageResource(R.drawable.playdate_attending_border);
            return;
        }

        if (answer != null && answer.Answer == PlaydateAnswer.AnswerType.NotAttending)
        {
            statusIcon.setImageResource(R.drawable.playdate_not_attending_border);
            return;
        }

        // Reached when there is no answer for this child, or when its answer is neither Attending
        // nor NotAttending.
        statusIcon.setImageResource(R.drawable.playdate_noreply_border);
    }

    @Override
    public RelativeLayout getMainContainer() { return this.main; }

    /**
     * Both branches show the negative layer and hide the positive one, so this getter leaves only
     * the negative background visible whatever the role. The swipe callback sizes the returned
     * view on each drag frame.
     */
    @Override
    public RelativeLayout getNegativeBackground() {

        if (isHost())
        {
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.VISIBLE);
            return negative;
        }
        else
        {
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.VISIBLE);
            return negative;
        }
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        // A host row gets the negative layer here too; only an invitee row shows the positive one.
        // Visibility is switched as a side effect, so the last getter called decides which layer
        // is shown.
        if (isHost())
        {
            positive.setVisibility(View.GONE);
            negative.setVisibility(View.VISIBLE);
            return negative;
        }
        else
        {
            positive.setVisibility(View.VISIBLE);
            negative.setVisibility(View.GONE);
            return positive;
        }
    }

    /**
     * Slides the main container back to offset 0 over 5000 ms, where onItemClear jumps there at
     * once.
     */
    public void restoreToNormal()
    {
        final int duration = 5000;
        main.animate().translationX(0).setDuration(duration);
    }

    @Override
    public void init(ListItem item)
    {
        // The cast needs the adapter to bind only PlaydateInvitation items to this holder.
        playdateInvitation = (PlaydateInvitation) item;

        // The picture shows the child the row is relevant for, not the host, so getChildById must
        // find that child in the profile.
        picture.setInitials(Profile.getInstance().getChildById(playdateInvitation.relavantFor).getInitials());
        d_2.setImageUrl(picture, Profile.getInstance().getChildById(playdateInvitation.relavantFor).profileImageUrl);

        // The text on the revealed layer depends on the role: the Annuller string for the host,
        // NoOneRegistered otherwise.
        negativeText.setText(isHost() ? mContext.getString(R.string.Annuller) : mContext.getString(R.string.NoOneRegistered));

        inviter.setText(playdateInvitation.HostChildId.Name);
        parent.setText(playdateInvitation.HostParentId.Name);

        String fromText = LocalizedDate.mediumDateShortTime(playdateInvitation.getFrom());
        String untilText = LocalizedDate.shortTime(playdateInvitation.getUntil());
        // A cancelled invitation shows the Aflyst string in place of the range. Otherwise the text
        // reads '<medium date and short time> - <short time>', and the end shows only its time.
        time.setText(playdateInvitation.Canceled ? mContext.getString(R.string.Aflyst) : fromText + " - " + untilText);

        if (playdateInvitation.Description == null || playdateInvitation.Description.equals("")) {
            description.setVisibility(View.GONE);
        }
        else {
            description.setVisibility(View.VISIBLE);
            description.setText(playdateInvitation.Description);
        }

        // Holders are reused, so the invitees from the previous bind are removed first; without
        // this, rows would pile up with every rebind.
        inviteesContainer.removeAllViews();

        for (PlaydatePerson inviteInfo : playdateInvitation.Invitees)
        {
            PlaydateAnswer answer = getAnswer(inviteInfo.Id, playdateInvitation.Answers);

            PlaydateInviteeItem pi = new PlaydateInviteeItem(mContext);
            int id = 0;

            // No answer gives the no-reply icon, Attending gives the attending icon, and any other
            // answer gives the not-attending icon.
            if (answer == null) id = R.drawable.playdate_noreply;
            else if (answer.Answer == PlaydateAnswer.AnswerType.Attending) id = R.drawable.playdate_attending;
            else id = R.drawable.playdate_not_attending;

            pi.init(inviteInfo.Name, id);
            inviteesContainer.addView(pi);
        }

        setupStatus(playdateInvitation);

        // The swipe hint follows isSwipeable and is hidden exactly when the invitation is
        // cancelled.
        swipeHelpImage.setVisibility(playdateInvitation.Canceled ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isSwipeable() {
        return this.playdateInvitation != null && !this.playdateInvitation.Canceled;
    }

    @Override
    public void onItemSelected() {

    }

    /**
     * Called through the touch callback's clearView when a gesture ends; it hides both layers and
     * resets the offset immediately.
     */
    @Override
    public void onItemClear() {
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        main.setTranslationX(0);
    }

    /**
     * Finds the answer given by the child this row is for, by matching relavantFor against each
     * InviteeId. Returns null when that child has no answer in the list.
     */
    private PlaydateAnswer getAnswer(PlaydateInvitation playdateInvitation)
    {
        for (PlaydateAnswer answer : playdateInvitation.Answers)
        {
            if (answer.InviteeId == playdateInvitation.relavantFor)
                return answer;
        }

        return null;
    }
}
