/*
 * Turns a feed JSON element into a typed item in two steps. It first reads only the Type field as
 * a FeedItemType, then parses the whole object again into the class chosen for that type. Both
 * steps use one shared Gson, whose date pattern and custom adapters for sticky items and overview
 * entries apply to every class it builds.
 */
package dk.velberel.bnet.feed.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.velberel.bnet.feed.OverviewSubTypeAdapter;
import dk.velberel.bnet.feed.StickyTypeAdapter;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;

/**
 * Turns one element of a feed array into the feed item class its Type names. An unknown or
 * missing Type gives a plain FeedItem.
 */
public class FeedItemFactory {

    /**
     * The pattern has no time zone, so dates are read in the device's default zone.
     */
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .registerTypeAdapter(StickyFeedItem.class, new StickyTypeAdapter())
            .registerTypeAdapter(OverviewSubType.class, new OverviewSubTypeAdapter())
            .create();

    public static IFeedItem getFeedItem(JsonElement json) {
        // Arrays, primitives and JSON null give null rather than an item, so callers must handle
        // null.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        FeedItemType type = null;
        if (object.has("Type") && !object.get("Type").isJsonNull()) {
            // Gson gives null for a name that matches no constant, which leads to the plain
            // FeedItem below.
            type = gson.fromJson(object.get("Type"), FeedItemType.class);
        }
        if (type == null) {
            return gson.fromJson(json, FeedItem.class);
        }
        switch (type) {
            case Activity:
                return gson.fromJson(json, ActivityFeedItem.class);
            case Conference:
                return gson.fromJson(json, ConferenceFeedItem.class);
            case Diary:
                return gson.fromJson(json, DiaryFeedItem.class);
            case MealPlan:
                return gson.fromJson(json, MealPlanFeedItem.class);
            case News:
                return gson.fromJson(json, NewsFeedItem.class);
            case Overview:
                return gson.fromJson(json, OverviewFeedItem.class);
            case Meta:
                return gson.fromJson(json, MetaFeedItem.class);
            case Notification:
                return gson.fromJson(json, NotificationFeedItem.class);
            case Sticky:
                return gson.fromJson(json, StickyFeedItem.class);
            // CheckIn and MediaAlbum have no case here and come back as a plain FeedItem.
            default:
                return gson.fromJson(json, FeedItem.class);
        }
    }
}
