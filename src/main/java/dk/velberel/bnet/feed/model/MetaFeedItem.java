/*
 * Extends FeedItem with a list of children and a list of calendar items.
 */
package dk.velberel.bnet.feed.model;

import com.velberel.nemborn_shared.models.Child;

import java.util.List;

public class MetaFeedItem extends FeedItem {

    // Children list
    public List<Child> children;
    // Calendar events
    public List<CalendarItem> calendarItems;

}
