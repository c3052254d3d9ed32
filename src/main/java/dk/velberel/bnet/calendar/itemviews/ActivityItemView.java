package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Activity row: start and end times, the activity label and the avatars of the children it is for. A tap opens the activity's details.
 */
public class ActivityItemView extends ItemViewWithDateTitle {
    public ActivityItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        setupView(item.startDate, item.endDate, mContext.getString(R.string.calendar_filter_activity), item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
