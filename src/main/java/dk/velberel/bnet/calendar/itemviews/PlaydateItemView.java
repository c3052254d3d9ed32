/*
 * Renders a playdate as a timed row whose title names the host child and the first invitee by
 * first name. It then passes the dates, that text and the recipients to the base setupView and
 * colors the divider.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import com.velberel.nemborn_shared.utils.other.StringUtil;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.PlayDateCalendarItem;

public class PlaydateItemView extends ItemViewWithDateTitle {
    public PlaydateItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        //Get view item
        PlayDateCalendarItem playdateItem = (PlayDateCalendarItem) item;

        //Setup view settings
        String name = StringUtil.getFirstName(playdateItem.HostChildName);
        // Only the first invitee is named; the list must hold at least one name, as get(0) on an
        // empty list throws.
        String firstInvitee = StringUtil.getFirstName(playdateItem.InviteeChildrenNames.get(0));
        // The format string receives the host's first name, then the invitee's first name.
        String hostChildString = String.format(mContext.getString(R.string.CalendarAgendaCellPlaydateAtChildNameWithInvitees), name, firstInvitee);

        // Set and get view information
        setupView(playdateItem.startDate, playdateItem.endDate, hostChildString, playdateItem.recipients);
        divider.setBackgroundResource(R.color.calendar_item_playdate);
    }
}
