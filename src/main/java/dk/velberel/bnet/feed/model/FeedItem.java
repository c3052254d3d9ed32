/*
 * Base model for the feed entry types. It holds title, content, teaser, media, recipients, publish
 * date and read state, mapped from JSON keys by @SerializedName, and implements IFeedItem with
 * plain accessors. It is Serializable, so Java serialization of a subclass also writes that
 * subclass's fields, and their types need to be serializable too. getContent is the only accessor
 * that does more than return a field.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.utils.translation.models.Translated;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FeedItem implements IFeedItem, Serializable {

    public int preferedUserId;
    public String additionalContent;
    public Translated translated;

    @SerializedName("FeedItemId")
    public String feedItemID;
    @SerializedName("Type")
    public FeedItemType feedType;
    @SerializedName("Title")
    public String title;
    @SerializedName("Content")
    public String content;
    @SerializedName("HasMore")
    public boolean hasMore;
    @SerializedName("Teaser")
    public String teaser;
    @SerializedName("Media")
    public List<MediaItem> mediaItems;
    @SerializedName("Recipients")
    public List<Recipients> recipients;
    @SerializedName("PublishDate")
    public Date publishDate;
    @SerializedName("IsRead")
    public boolean isRead;
    @SerializedName("RecipientUserIds")
    public int[] recipientUserIds;

    public FeedItem() {
        this.preferedUserId = 0;
    }

    @Override
    public String getContent() {
        // Falls back from content to teaser and then to the empty string, so the result is never
        // null. For example, a null content with teaser "Hi" returns "Hi".
        return this.content == null ? (teaser == null ? "" : teaser) : this.content;
    }

    @Override
    public FeedItemType getFeedType() {
        return this.feedType;
    }

    @Override
    public boolean getHasMore() {
        return this.hasMore;
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return this.mediaItems;
    }

    @Override
    public Date getPublishDate() {
        return this.publishDate;
    }

    @Override
    public List<Recipients> getRecipients() {
        return this.recipients;
    }

    @Override
    public String getTeaser() {
        // Returns the raw teaser, which can be null, unlike getContent.
        return this.teaser;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setFeedItemType(FeedItemType feedType) {
        this.feedType = feedType;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    @Override
    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

}
