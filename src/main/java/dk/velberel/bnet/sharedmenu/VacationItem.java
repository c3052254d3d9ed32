/*
 * Binds a vacation to a swipeable history row: the child's picture, a comment or a default text,
 * and the absence period as one date or a range. The row can be swiped once a vacation is bound.
 * The touch callback slides the main container and calls getNegativeBackground, which makes the
 * negative layer visible. onItemClear hides that layer and resets the offset when the gesture
 * ends.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.profile.Profile;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VacationItem extends HistoryItemView
{
    private final Context mContext;

    private Vacation vacation;

    private final RoundedNetworkImageView picture;
    private final TextView comment;
    private final TextView time;
    private final RelativeLayout main;
    private final RelativeLayout negative;

    public VacationItem(View itemView, Context context)
    {
        super(itemView, context);

        mContext = context;

        picture = (RoundedNetworkImageView) itemView.findViewById(R.id.history_vacation_picture);
        comment = (TextView) itemView.findViewById(R.id.history_vacation_comment);
        time = (TextView) itemView.findViewById(R.id.history_vacation_time);
        main = itemView.findViewById(R.id.history_vacation_main);
        negative = itemView.findViewById(R.id.history_vacation_negative_background);

        NBStyle.textView(comment, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(time, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Visibility is set as a side effect because the callback fetches this view on each swipe
        // frame; onItemClear hides it again.
        negative.setVisibility(View.VISIBLE);
        return negative;
    }

    @Override
    public void init(ListItem item) {

        this.vacation = (Vacation) item;

        Child ch = Profile.getInstance().getChildById(this.vacation.UserId);
        picture.setInitials(ch.getInitials());
        d_2.setImageUrl(picture, ch.profileImageUrl);

        // A null or empty comment falls back to the Fri__ferie string.
        comment.setText(this.vacation.Comment == null || this.vacation.Comment.equals("") ? mContext.getString(R.string.Fri__ferie) : this.vacation.Comment);

        // Shows only the day and the month name. No locale is given, so SimpleDateFormat uses the
        // device's default locale, while the calendars below use Config.locale.
        SimpleDateFormat fmt = new SimpleDateFormat("d. MMMM");

        // Days are compared through calendars, so two dates on the same day at different times
        // still count as one day. Example: first and last day both on the 3rd of a month show just
        // '3. <month>'; the 3rd to the 7th show '3. <month> - 7. <month>'.
        Calendar s = Calendar.getInstance(Config.locale);
        s.setTime(this.vacation.FirstAbsentDay);

        Calendar e = Calendar.getInstance(Config.locale);
        e.setTime(this.vacation.LastAbsentDay);

        String betweenDateText = "";

        // A single-day vacation shows only one date
        if (s.get(Calendar.YEAR) == e.get(Calendar.YEAR) && s.get(Calendar.DAY_OF_YEAR) == e.get(Calendar.DAY_OF_YEAR))
        {
            betweenDateText += fmt.format(this.vacation.FirstAbsentDay);
        }
        else
        {
            betweenDateText += fmt.format(this.vacation.FirstAbsentDay) + " - " + fmt.format(this.vacation.LastAbsentDay);
        }

        time.setText(betweenDateText);
    }

    @Override
    public boolean isSwipeable() {
        // False only before the first init; once a vacation is bound, the row can be swiped.
        return this.vacation != null;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

        negative.setVisibility(View.GONE);
        main.setTranslationX(0);
    }
}
