/*
 * Binds a VacationPeriod to the same history row layout used for holiday periods. The constructor
 * finds and styles the views once, and init fills in the name, date range, last edit date, the
 * child's picture and a completeness icon. Swiping is switched off, so the swipe background
 * getters return null and the selection callbacks are empty.
 */
package dk.velberel.bnet.holidayperiods.vacationperiods;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.HistoryItemView;
import dk.velberel.bnet.views.IDualTouch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class VacationPeriodView extends HistoryItemView implements IDualTouch {

    private final TextView nameTV;
    private final TextView timeTV;
    private final TextView deadlineTV;
    private final RoundedNetworkImageView picture;
    private final ImageView statusIcon;
    private final Context mContext;

    public VacationPeriodView(View v, Context context) {
        super(v, context);
        mContext = context;
        nameTV = (TextView) v.findViewById(R.id.history_holiday_period_item_name);
        timeTV = (TextView) v.findViewById(R.id.history_holiday_period_item_time);
        deadlineTV = (TextView) v.findViewById(R.id.history_holiday_period_item_deadline);
        picture = (RoundedNetworkImageView) v.findViewById(R.id.history_holiday_period_item_picture);
        statusIcon = (ImageView) v.findViewById(R.id.history_holiday_period_item_status);
        NBStyle.textView(nameTV, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(timeTV, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
        NBStyle.textView(deadlineTV, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
    }

    @Override
    public void init(ListItem item) {
        // Only VacationPeriod items are accepted; other ListItem types throw ClassCastException.
        VacationPeriod period = (VacationPeriod) item;
        nameTV.setText(period.VacationPeriodName);
        DateFormat df1 = new SimpleDateFormat("d.MMMM");
        DateFormat df2 = new SimpleDateFormat("d.MMMM yyyy");
        // The range runs from the first to the last entry in Days, with the start shown without a
        // year and the end with one, in the default locale; an empty Days list throws
        // IndexOutOfBoundsException.
        timeTV.setText(df1.format(period.Days.get(0).date) + " - " + df2.format(period.Days.get(period.Days.size()-1).date));
        // The last edit date goes into the deadline text view, formatted with the year.
        deadlineTV.setText(df2.format(period.LastEditDate));

        Child child = Profile.getInstance().getChildById(period.ChildId);
        picture.setInitials(child.getInitials());
        // The profile image is fetched through the shared Volley image loader, after the initials
        // are set on the same view.
        picture.setImageUrl(child.profileImageUrl, VolleySingleton.getInstance().getImageLoader());

        // IsComplete is true only when every day has a non-zero InstitutionId, and that case
        // selects the checked-in icon.
        if(period.IsComplete())
            statusIcon.setImageResource(R.drawable.status_checkedin);
        else
            statusIcon.setImageResource(R.drawable.status_checkedout);

    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
