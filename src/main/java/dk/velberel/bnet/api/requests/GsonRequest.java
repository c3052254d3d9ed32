/*
 * GsonRequest passes its arguments unchanged to SharedGsonRequest and supplies the parser it uses
 * through gson(), which returns getGson(). That parser reads dates in the server's format and
 * turns the feed, sticky, overview and calendar items into their concrete classes. For calendar
 * items, a first parse reads itemType and a second parse of the same JSON builds the matching
 * subclass.
 */
package dk.velberel.bnet.api.requests;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.velberel.nemborn_shared.api.requests.SharedGsonRequest;

import dk.velberel.bnet.calendar.models.CalendarItemType;
import dk.velberel.bnet.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.CalendarDayItem;
import dk.velberel.bnet.calendar.models.typeitems.CheckInCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.DailyMessageCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.GenericCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.PlayDateCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.SectionCalendarItem;
import dk.velberel.bnet.feed.OverviewSubTypeAdapter;
import dk.velberel.bnet.feed.StickyTypeAdapter;
import dk.velberel.bnet.feed.model.FeedItemFactory;
import dk.velberel.bnet.feed.model.IFeedItem;
import dk.velberel.bnet.feed.model.OverviewSubType;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;

import java.util.Map;

/**
 * GET request whose JSON response is parsed into an object of the given class with
 * {@link #getGson()}, which knows the server's date format and the polymorphic feed, sticky,
 * overview and calendar items.
 */
public class GsonRequest<T> extends SharedGsonRequest<T> {

    /**
     * No time zone in the pattern, so Gson reads these times in the device's default zone.
     */
    private static final String DATE_FORMAT_JSON = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * @param headers extra headers besides the standard ones; may be null
     */
    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, headers, listener, errorListener);
    }

    /**
     * Builds a new Gson on each call: feed items come from FeedItemFactory, stickies and overview
     * subtypes from their own adapters, and calendar items from the lambda below.
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .setDateFormat(DATE_FORMAT_JSON)
                .registerTypeAdapter(IFeedItem.class, (JsonDeserializer<IFeedItem>) (json, type, context) -> FeedItemFactory.getFeedItem(json))
                .registerTypeAdapter(StickyFeedItem.class, new StickyTypeAdapter())
                .registerTypeAdapter(OverviewSubType.class, new OverviewSubTypeAdapter())
                .registerTypeAdapter(BaseCalendarItem.class, (JsonDeserializer<BaseCalendarItem>) (json, type, context) -> {
                    // A first parse reads itemType; the item is then parsed as the class of that type.
                    Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT_JSON).create();
                    // The inner Gson has only the date format and none of the adapters, so both
                    // passes map fields plainly.
                    CalendarDayItem item = gson.fromJson(json, CalendarDayItem.class);
                    // A JSON null gives a null item.
                    if (item == null)
                        return null;
                    if (item.itemType == null) {
                        // A type this app does not know is shown as a plain entry.
                        item.itemType = CalendarItemType.Unknown;
                        return item;
                    }
                    // Each known type is parsed again from the same JSON into its own class; e.g.
                    // itemType Absence gives an AbsenceCalendarItem with all its extra fields
                    // filled.
                    switch (item.itemType) {
                        case Absence:
                            return gson.fromJson(json, AbsenceCalendarItem.class);
                        case CheckinStatus:
                            return gson.fromJson(json, CheckInCalendarItem.class);
                        case DailyMessage:
                            return gson.fromJson(json, DailyMessageCalendarItem.class);
                        case HealthStatus:
                            return gson.fromJson(json, HealthStatusCalendarItem.class);
                        case Playdate:
                            return gson.fromJson(json, PlayDateCalendarItem.class);
                        case SectionHeader:
                            return gson.fromJson(json, SectionCalendarItem.class);
                        case Generic:
                            return gson.fromJson(json, GenericCalendarItem.class);
                        // Any other type, Unknown among them, keeps the first-pass
                        // CalendarDayItem.
                        default:
                            return item;
                    }
                })
                .create();
    }

    /**
     * Supplies the parser that SharedGsonRequest uses for the response.
     */
    @Override
    protected Gson gson() {
        return getGson();
    }
}
