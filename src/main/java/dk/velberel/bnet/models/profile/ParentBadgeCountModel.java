/*
 * Carries unread counts for messenger threads plus a NemPost count, and answers per-thread and
 * total queries by walking the thread list. It is Serializable, because Profile holds it as a
 * field.
 */
package dk.velberel.bnet.models.profile;

import java.io.Serializable;
import java.util.List;

public class ParentBadgeCountModel implements Serializable {

    public List<MessengerBadgeCountModel> MessengerThreads;
    private List<ChildBadgeCountModel> Children;
    private int UnreadNemPostCount;

    /**
     * Returns 0 for a null list, a null id or no match. If several threads share the id, the count
     * of the last one wins.
     */
    public int getCountForThread(String threadID){
        int count = 0;

        if (MessengerThreads == null)
            return count;

        if (threadID != null) {
            for (MessengerBadgeCountModel model : MessengerThreads) {
                if (model.getThreadId() != null && model.getThreadId().equals(threadID))
                    count = model.getUnreadMessagesCount();
            }
        }

        return count;
    }

    public int getTotalCountForMessenger(){
        int count = 0;

        if (MessengerThreads == null)
            return count;

        // Sums every thread's count, so no element of the list may be null.
        for (MessengerBadgeCountModel badgeCountModel:MessengerThreads){
            count = count + badgeCountModel.getUnreadMessagesCount();
        }

        return count;
    }

    public int getUnreadNemPostCount() {
        return UnreadNemPostCount;
    }

    public void setUnreadNemPostCount(int unreadNemPostCount) {
        UnreadNemPostCount = unreadNemPostCount;
    }
}
