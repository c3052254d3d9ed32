/*
 * Binds a generic calendar item by passing its dates, title text and two media objects straight to
 * the icon-date-icon base setupView, then colors the divider.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconDateIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.GenericCalendarItem;

public class GenericItemView extends ItemViewWithIconDateIconTitle {
    public GenericItemView(final View itemView, final Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        GenericCalendarItem genericItem = (GenericCalendarItem) item;

        // A null main icon makes the base show start and end times instead; a null title icon
        // hides that icon.
        setupView(genericItem.startDate, genericItem.endDate, genericItem.getTitle(), genericItem.getMainIcon(), genericItem.getTitleIcon());
        divider.setBackgroundResource(R.color.calendar_item_generic);
    }
}
