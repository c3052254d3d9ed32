/*
 * Binds a HolidayPeriod list item to a history row. The constructor looks up and styles the row's
 * text views, picture and status icon once, and init fills them from the period and the child it
 * belongs to. The row opts out of swiping, so the swipe background getters return null and the
 * selection callbacks do nothing.
 */
package dk.velberel.bnet.holidayperiods.holidayperiods;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.exoplayer2.extractor.d_2;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.views.IDualTouch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * A view showing only minimal information about a holiday period
 */
public class HolidayPeriodView extends HistoryItemView implements IDualTouch {

    private final TextView nameTV;
    private final TextView timeTV;
    private final TextView deadlineTV;
    private final RoundedNetworkImageView picture;
    private final ImageView statusIcon;
    private final Context mContext;


    public HolidayPeriodView(View v, Context context) {
        super(v, context);
        mContext = context;
        nameTV = (TextView) v.findViewById(R.id.history_holiday_period_item_name);
        timeTV = (TextView) v.findViewById(R.id.history_holiday_period_item_time);
        deadlineTV = (TextView) v.findViewById(R.id.history_holiday_period_item_deadline);
        picture = (RoundedNetworkImageView) v.findViewById(R.id.history_holiday_period_item_picture);
        statusIcon = (ImageView) v.findViewById(R.id.history_holiday_period_item_status);
        // This label is styled here but not kept in a field, so its text comes from the layout.
        TextView tv = (TextView) v.findViewById(R.id.textView23);
        NBStyle.textView(tv, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(nameTV, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(timeTV, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
        NBStyle.textView(deadlineTV, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
    }

    @Override
    public void init(ListItem item) {
        // The item must be a HolidayPeriod; any other ListItem type throws ClassCastException
        // here.
        HolidayPeriod period = (HolidayPeriod) item;
        nameTV.setText(period.Name);
        // The start date is shown as day and month name without a year, while the end date and
        // deadline include the year; both formats use the device's default locale, so month names
        // follow its language.
        DateFormat df1 = new SimpleDateFormat("d.MMMM");
        DateFormat df2 = new SimpleDateFormat("d.MMMM yyyy");
        timeTV.setText(df1.format(period.HolidayStart) + " - " + df2.format(period.HolidayEnd));
        deadlineTV.setText(df2.format(period.Deadline));

        // The picture shows the initials and profile image of the child whose id is stored in
        // relavantFor, looked up in the current Profile.
        Child child = Profile.getInstance().getChildById(period.relavantFor);
        picture.setInitials(child.getInitials());
        d_2.setImageUrl(picture, child.profileImageUrl);

        // A complete period gets the checked-in icon, and any other period gets the checked-out
        // icon.
        if(period.IsComplete) statusIcon.setImageResource(R.drawable.status_checkedin);
        else statusIcon.setImageResource(R.drawable.status_checkedout);

    }

    @Override
    public boolean isSwipeable() { return false; }

    @Override
    public RelativeLayout getPositiveBackground() {return null;}

    @Override
    public RelativeLayout getNegativeBackground() {return null;}

    @Override
    public RelativeLayout getMainContainer() { return null;}

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
