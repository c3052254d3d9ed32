/*
 * Renders a check-in status item as a timed row. init takes the first name of the first recipient
 * and picks a localized format string by status. It fills that string with the name, plus the bus
 * name for the two bus statuses. Start and end dates, the text and the recipients then go to the
 * base setupView, and the divider is colored.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import com.velberel.nemborn_shared.utils.other.StringUtil;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.bnet.calendar.models.CheckInStatusType;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.CheckInCalendarItem;

public class CheckinStatusItemView extends ItemViewWithDateTitle {
    public CheckinStatusItemView(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void init(BaseCalendarItem item) {
        CheckInCalendarItem checkInItem = (CheckInCalendarItem) item;

        // Get first name of the first recipient
        String firstName = "";
        // With no recipients firstName stays empty, so the sentence is formatted with "" in place
        // of a name.
        if (checkInItem.recipients.size() > 0) {
            firstName = StringUtil.getFirstName(checkInItem.recipients.get(0).Name);
        }

        String checkInString = "";
        CheckInStatusType checkInStatusType = checkInItem.Status;
        // Checked in order CheckedIn, CheckedOut, BusCheckIn, BusCheckOut; a null status matches
        // none of them.
        if (checkInStatusType == CheckInStatusType.CheckedIn) {
            checkInString = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameCheckedIn), firstName);
        } else if (checkInStatusType == CheckInStatusType.CheckedOut) {
            checkInString = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameCheckedOut), firstName);
        } else if (checkInStatusType == CheckInStatusType.BusCheckIn) {
            // Both bus format strings take a second argument, the item's BusName.
            checkInString = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOnBus), firstName, checkInItem.BusName);
        } else if (checkInStatusType == CheckInStatusType.BusCheckOut) {
            checkInString = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOffBus), firstName, checkInItem.BusName);
        } else {
            // Every status not matched above, null included, gets the on-trip sentence.
            checkInString = String.format(mContext.getString(R.string.CalendarAgendaCellChildNameOnTrip), firstName);
        }

        // Set and get view information
        setupView(checkInItem.startDate, checkInItem.endDate, checkInString, checkInItem.recipients);
        divider.setBackgroundResource(R.color.calendar_item_checkin_status);
    }
}
