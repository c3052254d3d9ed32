/*
 * Lets callers read attachments from any feed item type that carries them.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.feed.FeedAttachment;

public interface IAttachmentFeedItem {

    FeedAttachment[] getAttachments();

}
