package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import com.velberel.nemborn_shared.utils.other.StringUtil;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.CalendarRecipient;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Sleep row: when the nap started and ended, a sentence naming the children who slept and their
 * avatars. Several children are joined with the localised "and".
 */
public class SleepRegistrationItemView extends ItemViewWithDateTitle {
    public SleepRegistrationItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        StringBuilder names = new StringBuilder();
        for (CalendarRecipient recipient : item.recipients) {
            if (names.length() > 0) {
                names.append(' ').append(mContext.getString(R.string.CalendarAgendaCellAND)).append(' ');
            }
            names.append(StringUtil.getFirstName(recipient.Name));
        }
        String sleepString = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameIsSleeping), names.toString());

        setupView(item.startDate, item.endDate, sleepString, item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_sleepregistration);
    }
}
