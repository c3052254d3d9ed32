package dk.velberel.bnet.feed.model;

/**
 * A daily message shown as a feed entry; its text is the entry's content.
 */
public class DailyMessageFeedItem extends FeedItem {
    public String message;

    /**
     * The message, or "" when there is none.
     */
    @Override
    public String getContent() {
        return message == null ? "" : message;
    }
}
