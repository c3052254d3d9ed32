package dk.velberel.bnet.feed.model;

/**
 * The check-in card of one child, made by the app when the child's location check-in is on.
 */
public class CheckInFeedItem extends FeedItem {
    private final int ChildId;

    public CheckInFeedItem(int childId) {
        this.ChildId = childId;
        this.feedType = FeedItemType.CheckIn;
    }

    public int getChildId() {
        return ChildId;
    }

    @Override
    public FeedItemType getFeedType() {
        return FeedItemType.CheckIn;
    }
}
