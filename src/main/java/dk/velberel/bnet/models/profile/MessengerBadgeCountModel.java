package dk.velberel.bnet.models.profile;

import java.io.Serializable;

/**
 * The number of unread messages in one messenger thread.
 */
public class MessengerBadgeCountModel implements Serializable {
    private String ThreadId;
    private int UnreadMessagesCount;

    public String getThreadId() {
        return ThreadId;
    }

    public int getUnreadMessagesCount() {
        return UnreadMessagesCount;
    }
}
