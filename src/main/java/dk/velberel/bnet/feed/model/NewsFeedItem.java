/*
 * Holds a news entry from the feed, adding only an attachment array to FeedItem. It exposes that
 * array through IAttachmentFeedItem.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.google.gson.annotations.SerializedName;

public class NewsFeedItem extends FeedItem implements IAttachmentFeedItem {

    @SerializedName("Attachments")
    public FeedAttachment[] attachments;

    public NewsFeedItem() {
    }


    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }
}
