/*
 * Holds a diary entry from the feed, adding only an attachment array to the FeedItem fields. It
 * exposes that array through IAttachmentFeedItem.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.feed.FeedAttachment;
import com.google.gson.annotations.SerializedName;

public class DiaryFeedItem extends FeedItem implements IAttachmentFeedItem {

    @SerializedName("Attachments")
    public FeedAttachment[] attachments;

    public DiaryFeedItem() {
        // Empty
    }


    @Override
    public FeedAttachment[] getAttachments() {
        return attachments;
    }

}
