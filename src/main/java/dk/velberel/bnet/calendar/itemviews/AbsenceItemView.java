/*
 * Binds an absence calendar item into the icon-and-title row layout. init casts the item and picks
 * an icon drawable and a localized title from the absence type. It hands both, with the recipient
 * list, to the base setupView, which also redraws the recipient avatars, and then colors the
 * divider.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithIconTitle;
import dk.velberel.bnet.calendar.models.CalendarAbsenceType;
import dk.velberel.bnet.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;

public class AbsenceItemView extends ItemViewWithIconTitle {
    public AbsenceItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        // The cast assumes the item is an AbsenceCalendarItem; any other subtype throws
        // ClassCastException here.
        AbsenceCalendarItem absenceItem = (AbsenceCalendarItem) item;

        // Set and get view information
        String titlestring = "";
        // Types other than Illness and DayOff keep icon 0 and the empty title.
        int iconResource = 0;
        if (absenceItem.AbsenceType == CalendarAbsenceType.Illness) {
            iconResource = R.drawable.calendar_icon_sickness;
            titlestring = ctx.getResources().getString(R.string.calendar_filter_sick);
        } else if (absenceItem.AbsenceType == CalendarAbsenceType.DayOff) {
            iconResource = R.drawable.calendar_icon_vacation;
            titlestring = ctx.getResources().getString(R.string.calendar_filter_vaction);
        }

        setupView(iconResource, titlestring, absenceItem.recipients);
        // The divider reuses the sleep registration color resource.
        divider.setBackgroundResource(R.color.calendar_item_sleepregistration);
    }
}
