/*
 * Renders a playdate reminder row. init picks one of three localized sentences based on whether
 * the child hosts and whether the invitee has answered. It then builds a capitalized details line
 * spanning the playdate's start and end. The item is kept so getFragment can hand its fragment to
 * the host afterwards.
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.NotificationFeedItem;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;

import java.util.Calendar;
import java.util.Date;

public class NotificationFeedView extends FeedView {

    private NotificationFeedItem nfi;
    private final Context mContext;
    private final TextView text, details;

    public NotificationFeedView(View rootView, Context context) {
        super(rootView);
        this.mContext = context;
        this.text = (TextView) rootView.findViewById(R.id.feed_row_sticky_text);
        this.details = (TextView) rootView.findViewById(R.id.feed_row_sticky_details);
    }
    
    /**
     * Only valid after init, since the item is stored there.
     */
    public Fragment getFragment() {
    	return this.nfi.getFragment();
    }

    @Override
    public void init(FeedItem item) {
        this.nfi = (NotificationFeedItem) item;

        // The hosting sentence uses only the host's first name. Otherwise, the answer state
        // chooses between two sentences: a reminder naming the invitee in possessive form and then
        // the host, or a missing-answer reminder naming the host and then the invitee.
        if (nfi.Host) {
            String preText = mContext.getString(R.string.feed_notification_child_hosting_playdate_reminder);
            String notificationResult = String.format(preText, getFirstName(nfi.HostChildName));
            text.setText(notificationResult);

        } else {
            if (nfi.HasAnswered) {
                String preText = mContext.getString(R.string.feed_notification_child_has_playdate_reminder);
                String notificationResult = String.format(preText, getPlurilizedFirstName(nfi.InviteeChildName), getFirstName(nfi.HostChildName));
                text.setText(notificationResult);
            } else {
                String preText = mContext.getString(R.string.feed_notification_child_missing_playdate_invitation_answer);
                String notificationResult = String.format(preText, getFirstName(nfi.HostChildName), getFirstName(nfi.InviteeChildName));
                text.setText(notificationResult);
            }
        }

        // The end appears in one of two forms: the short time alone when the playdate ends on the
        // same day, or weekday plus medium date and time when it ends on another day.
        final String DatoTil = LocalizedDate.shortTime(nfi.DateTo);
        final String FromDate = LocalizedDate.localizedDate(nfi.DateFrom, "EEEE") + " " + LocalizedDate.mediumDateShortTime(nfi.DateFrom);
        final String ToDate = LocalizedDate.localizedDate(nfi.DateTo, "EEEE") + " " + LocalizedDate.mediumDateShortTime(nfi.DateTo);

        StringBuilder detailsTime;
        if (checkIfSameDay(nfi.DateFrom, nfi.DateTo)) {
            detailsTime = new StringBuilder()
                    .append(FromDate).append(" ")
                    .append(mContext.getString(R.string.feed_notification_details_time))
                    .append(" ").append(DatoTil);
        } else {
            detailsTime = new StringBuilder()
                    .append(FromDate).append(" ")
                    .append(mContext.getString(R.string.feed_notification_details_time))
                    .append(" ").append(ToDate);
        }

        // The details string always contains the inserted spaces, so capitalize always has a first
        // character to read.
        details.setText(capitalize(detailsTime.toString()));

        if (nfi.NotificationType == NotificationFeedItem.NotificationItemType.Playdate) {

        }
    }

    /**
     * Compares day of year and year in the default calendar's time zone, so 23:00 and 01:00 the
     * next day count as different days.
     */
    private boolean checkIfSameDay(Date DateFrom, Date DateTo) {

        Calendar c1 = Calendar.getInstance();
        c1.setTime(DateFrom);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(DateTo);

        if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            //Same day
            return true;
        } else {
            return false;
        }
    }

    private String capitalize(String string) {
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Splits on single spaces and keeps the first token: "Anna Maria" gives "Anna", and a name
     * without spaces comes back whole.
     */
    private String getFirstName(String childName) {
        String[] n = childName.split(" ");
        return n[0];
    }

    /**
     * Appends "s", or only an apostrophe when the first name already ends in s of either case:
     * "Anna" becomes "Annas" and "Klaus" becomes "Klaus'". An empty name becomes "s".
     */
    private String getPlurilizedFirstName(String childName) {
        String name = getFirstName(childName);
        String lastCharacter = name.isEmpty() ? "" : name.substring(name.length() - 1);
        if (!lastCharacter.equalsIgnoreCase("s")) {
            name += "s";
        } else {
            name += "'";
        }
        return name;
    }
}
