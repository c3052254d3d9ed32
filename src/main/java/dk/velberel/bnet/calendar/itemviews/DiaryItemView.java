package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Diary row: the diary icon and label with the avatars of the children the entry is about. A tap loads the entry.
 */
public class DiaryItemView extends ItemViewWithIconTitle {
    public DiaryItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        setupView(R.drawable.calendar_diary_icon, ctx.getString(R.string.calendar_filter_diary), item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_diary);
    }
}
