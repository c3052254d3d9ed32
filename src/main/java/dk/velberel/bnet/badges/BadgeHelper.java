package dk.velberel.bnet.badges;

import dk.velberel.bnet.activities.ActivityCallbackListener;
import dk.velberel.bnet.models.profile.MessengerBadgeCountModel;
import dk.velberel.bnet.models.profile.ParentBadgeCountModel;
import dk.velberel.bnet.models.profile.Profile;

import java.util.Iterator;

/**
 * Lowers the cached unread counts once the user has seen what they counted, so the badges fall
 * without waiting for the next badge request.
 */
public class BadgeHelper {

    /**
     * Drops the messenger thread's unread count and refreshes the badges through the listener,
     * when one is given. Does nothing before the counts are loaded.
     */
    public static void removeBadgeCountFromChildMessage(String threadId, ActivityCallbackListener listener) {
        ParentBadgeCountModel counts = Profile.getInstance().getBadgeCounts();
        if (counts == null || counts.MessengerThreads == null || threadId == null) {
            return;
        }
        Iterator<MessengerBadgeCountModel> iterator = counts.MessengerThreads.iterator();
        while (iterator.hasNext()) {
            if (threadId.equals(iterator.next().getThreadId())) {
                iterator.remove();
            }
        }
        if (listener != null) {
            listener.updateBadge();
        }
    }

    /**
     * One unread mail has been opened: the inbox count goes down by one, never below zero.
     */
    public static void removeBadgeCountFromInbox() {
        ParentBadgeCountModel counts = Profile.getInstance().getBadgeCounts();
        if (counts == null) {
            return;
        }
        counts.setUnreadNemPostCount(Math.max(0, counts.getUnreadNemPostCount() - 1));
    }
}
