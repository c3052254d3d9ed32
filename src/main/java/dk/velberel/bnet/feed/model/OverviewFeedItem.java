package dk.velberel.bnet.feed.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The day overview of a child: its check-ins, sleep and health notes, oldest first.
 */
public class OverviewFeedItem extends FeedItem {
    private String DisplayName;
    private List<OverviewSubType> Items;

    public String getDisplayName() {
        return DisplayName;
    }

    /**
     * Never null: an overview without entries gives an empty list.
     */
    public List<OverviewSubType> getItems() {
        if (Items == null) {
            Items = new ArrayList<>();
        }
        return Items;
    }
}
