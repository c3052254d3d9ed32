/*
 * Bundles the initial feed payload: status texts, the unread mail count, feed items, future
 * registrations, sticky items and notification items.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;

public class InitFeedItem {

    @SerializedName("ReadStatusText")
    public GenericText titleRead;

    @SerializedName("UnreadStatusText")
    public GenericText titleUnread;

    public int UnreadMailCount;

    /**
     * This field is typed as the interface, so a deserializer has to be told which concrete class
     * to build for each element.
     */
    public IFeedItem[] FeedItems;

    @SerializedName("FutureRegistrations")
    public FutureRegistrations[] futureRegistrations;

    public StickyFeedItem[] StickyItems;

    public NotificationFeedItem[] NotificationItems;

}
