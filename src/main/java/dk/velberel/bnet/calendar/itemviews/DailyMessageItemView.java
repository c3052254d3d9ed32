package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.DailyMessageCalendarItem;

/**
 * Daily message row: the message icon, the message text and the avatars of the children it is
 * about. A message without text shows the daily message label instead.
 */
public class DailyMessageItemView extends ItemViewWithIconTitle {
    public DailyMessageItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        DailyMessageCalendarItem messageItem = (DailyMessageCalendarItem) item;
        String text = messageItem.Message;
        if (text == null || text.isEmpty()) {
            text = ctx.getString(R.string.calendar_filter_dailyMessage);
        }
        setupView(R.drawable.calendar_filter_icon_dailymessage, text, messageItem.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
