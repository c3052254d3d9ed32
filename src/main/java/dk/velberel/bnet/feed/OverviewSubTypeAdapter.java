/*
 * Deserializes a polymorphic overview entry: it first parses the JSON as the base OverviewSubType
 * to learn its Type, then parses the same JSON again into the matching concrete class, with the
 * date format chosen per type. A null result, a missing Type or a type not handled in the switch
 * gives null.
 */
package dk.velberel.bnet.feed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import dk.velberel.bnet.feed.model.OverviewSubType;
import dk.velberel.bnet.feed.model.overview.HealthStatusModel;
import dk.velberel.bnet.feed.model.overview.NemTjekIndEntry;
import dk.velberel.bnet.feed.model.overview.SleepRegistration;

import java.lang.reflect.Type;

public class OverviewSubTypeAdapter implements JsonDeserializer<OverviewSubType> {

    @Override
    public OverviewSubType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A new Gson is built instead of using context, so parsing OverviewSubType here doesn't
        // call this deserializer again.
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();

        OverviewSubType overviewSubType = gson.fromJson(json, OverviewSubType.class);
        if(overviewSubType == null || overviewSubType.Type == null) return null;

        switch (overviewSubType.Type) {
            case NemTjekIndEntry:
                return gson.fromJson(json, NemTjekIndEntry.class);
            case SleepRegistration:
                try {
                    // Sleep registrations are tried first with seven fraction digits after the
                    // seconds; a parse failure falls through to the plain-seconds format below,
                    // which can still throw.
                    builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS");
                    gson = builder.create();
                    return gson.fromJson(json, SleepRegistration.class);
                }catch (JsonSyntaxException e) {
                    // fall back to the format without fractional seconds
                }
                builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                gson = builder.create();
                return gson.fromJson(json, SleepRegistration.class);
            case HealthStatus:

                try {
                    builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    gson = builder.create();
                    HealthStatusModel model =gson.fromJson(json, HealthStatusModel.class);
                    // UserId is filled from ChildId; any failure here is printed and the break
                    // leads to a null result.
                    model.UserId = model.ChildId;
                    return model;
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case GenericOverviewItem:
                // Generic items keep the base instance already parsed.
                return overviewSubType;
        }
        return null;

    }
}
