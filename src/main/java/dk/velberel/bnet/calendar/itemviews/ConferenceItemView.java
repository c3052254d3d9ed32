package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Parent conference row: the booked slot's start and end, the conference label and the avatars of the children it concerns.
 */
public class ConferenceItemView extends ItemViewWithDateTitle {
    public ConferenceItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        setupView(item.startDate, item.endDate, mContext.getString(R.string.calendar_filter_parentdialog), item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_conference);
    }
}
