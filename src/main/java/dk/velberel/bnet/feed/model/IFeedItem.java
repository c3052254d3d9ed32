/*
 * Defines the accessor contract for a feed entry's text, type, media, recipients, publish date and
 * has-more flag. FeedItem implements it, and InitFeedItem uses it as the element type of its feed
 * array.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.MediaItem;

import java.util.Date;
import java.util.List;

public interface IFeedItem {

    String getContent();

    FeedItemType getFeedType();

    boolean getHasMore();

    List<MediaItem> getMediaItems();

    Date getPublishDate();

    List<Recipients> getRecipients();

    String getTeaser();

    String getTitle();

    void setContent(String content);

    void setFeedItemType(FeedItemType feedItemType);

    void setHasMore(boolean hasMoreContent);

    void setPublishDate(Date publishDate);

    void setTeaser(String title);

    void setTitle(String title);

}
