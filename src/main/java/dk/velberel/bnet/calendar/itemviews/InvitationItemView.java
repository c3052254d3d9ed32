package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Invitation row: start and end times, the invitation label and the avatars of the invited children. A tap opens the invitation's details.
 */
public class InvitationItemView extends ItemViewWithDateTitle {
    public InvitationItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        setupView(item.startDate, item.endDate, mContext.getString(R.string.calendar_filter_invitation), item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_invitation);
    }
}
