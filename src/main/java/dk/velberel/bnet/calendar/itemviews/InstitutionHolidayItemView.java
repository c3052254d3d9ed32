package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

/**
 * Row for a day the institution is closed: the holiday icon, the closed label and the avatars of the children affected.
 */
public class InstitutionHolidayItemView extends ItemViewWithIconTitle {
    public InstitutionHolidayItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        setupView(R.drawable.calendar_icon_institution_holiday, ctx.getString(R.string.calendar_cell_closed), item.recipients);
        divider.setBackgroundResource(R.color.calendar_item_institutionholiday);
    }
}
