package dk.velberel.bnet.feed.model;

/**
 * The kind of a feed entry. The ordinal is the feed row's view type, and Gson matches constant
 * names with the server's Type exactly.
 */
public enum FeedItemType {
    Meta,
    CheckIn,
    Sticky,
    Notification,
    Activity,
    Conference,
    Diary,
    MealPlan,
    MediaAlbum,
    News,
    Overview
}
