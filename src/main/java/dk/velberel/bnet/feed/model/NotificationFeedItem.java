package dk.velberel.bnet.feed.model;

import androidx.fragment.app.Fragment;

import dk.velberel.bnet.fragments.PlaydateFragment;

import java.util.Date;

/**
 * A reminder in the feed, e.g. of a playdate the child hosts (Host) or is invited to.
 */
public class NotificationFeedItem extends FeedItem {

    /**
     * Gson matches constant names exactly.
     */
    public enum NotificationItemType {
        Playdate
    }

    public NotificationItemType NotificationType;
    public int ChildId;
    public Date DateFrom;
    public Date DateTo;
    public boolean Host;
    public String HostChildName;
    public String InviteeChildName;
    public boolean HasAnswered;

    @Override
    public FeedItemType getFeedType() {
        return FeedItemType.Notification;
    }

    /**
     * The screen a tap on the reminder opens, or null when there is none.
     */
    public Fragment getFragment() {
        if (NotificationType == NotificationItemType.Playdate) {
            return PlaydateFragment.newInstance();
        }
        return null;
    }
}
