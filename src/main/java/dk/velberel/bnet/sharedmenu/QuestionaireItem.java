/*
 * Binds a questionnaire to a fixed, non-swipeable history row. It shows the child's picture and
 * initials, looked up by the questionnaire's user id, then the title, then the question rendered
 * from HTML. Because isSwipeable is always false, the touch callback gives the row no swipe flags
 * and never reaches the null background getters.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.views.IDualTouch;

public class QuestionaireItem extends HistoryItemView implements IDualTouch
{
    private final Context mContext;

    private Questionnaire questionnaire;

    private final RoundedNetworkImageView picture;
    private final TextView cause;
    private final TextView time;
    private final RelativeLayout main;

    public QuestionaireItem(View itemView, Context context)
    {
        super(itemView, context);

        mContext = context;
        // The views come from the history_sickness_ layout ids, while the main container uses
        // history_illness_main.
        picture = (RoundedNetworkImageView) itemView.findViewById(R.id.history_sickness_picture);
        cause = (TextView) itemView.findViewById(R.id.history_sickness_cause);
        time = (TextView) itemView.findViewById(R.id.history_sickness_time);
        main = itemView.findViewById(R.id.history_illness_main);

        NBStyle.textView(cause, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(time, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }

    @Override
    public void init(ListItem item) {

        // The cast needs the adapter to bind only Questionnaire items here, and the child id must
        // exist in the profile.
        this.questionnaire = (Questionnaire) item;

        Child ch = Profile.getInstance().getChildById(this.questionnaire.getUserId());
        picture.setInitials(ch.getInitials());
        d_2.setImageUrl(picture, ch.profileImageUrl);

        cause.setText(this.questionnaire.Title);

        // Only null hides the question line; an empty string leaves it visible with no text. The
        // text is parsed as HTML, so markup in the question is rendered rather than shown.
        if (this.questionnaire.Question != null)
        {
            time.setText(Html.fromHtml(this.questionnaire.Question));
            time.setVisibility(View.VISIBLE);
        }
        else
        {
            time.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    /**
     * Nothing to reset: the row never moves, so it has no swipe state to clear.
     */
    @Override
    public void onItemClear() {

    }
}
