/*
 * Deserializes a sticky feed item by first parsing the JSON as StickyCareRequirementRsvp only to
 * read its stickyType, then parsing it again into the class for that type. Every type is parsed
 * with the same Gson and its seconds-precision date pattern, and a sticky with no type or a type
 * not listed here gives null.
 */
package dk.velberel.bnet.feed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import dk.velberel.bnet.feed.model.stickies.GenericFormSticky;
import dk.velberel.bnet.feed.model.stickies.MedicalResultCovid19;
import dk.velberel.bnet.feed.model.stickies.StickyCareRequirementRsvp;
import dk.velberel.bnet.feed.model.stickies.StickyContactBook;
import dk.velberel.bnet.feed.model.stickies.StickyContractSigning;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyIncompleteIndexCard;
import dk.velberel.bnet.feed.model.stickies.StickySurvey;
import dk.velberel.bnet.feed.model.stickies.StickyUnreadMail;
import dk.velberel.bnet.feed.model.stickies.StickyVoucher;

import java.lang.reflect.Type;

public class StickyTypeAdapter implements JsonDeserializer<StickyFeedItem> {

    @Override
    public StickyFeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A fresh Gson rather than context keeps this deserializer from being re-entered for the
        // same element.
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Gson gson = builder.create();

        // The first pass only reads stickyType; a CareRequirementRsvp sticky is still parsed a
        // second time below.
        StickyFeedItem feedItem = gson.fromJson(json, StickyCareRequirementRsvp.class);
        if(feedItem.stickyType == null) return null;

        switch (feedItem.stickyType){
            case Survey:
                return gson.fromJson(json, StickySurvey.class);
            case UnreadMail:
                return gson.fromJson(json, StickyUnreadMail.class);
            case ContactBook:
                return gson.fromJson(json, StickyContactBook.class);
            case IncompleteIndexCard:
                return gson.fromJson(json, StickyIncompleteIndexCard.class);
            case CareRequirementRsvp:
                return gson.fromJson(json, StickyCareRequirementRsvp.class);
            case GenericFormSticky:
                return gson.fromJson(json, GenericFormSticky.class);
            case ContractToSign:
                return gson.fromJson(json, StickyContractSigning.class);
            case VoucherExpiration:
                return gson.fromJson(json, StickyVoucher.class);
            case CovidTestReminder:
                return gson.fromJson(json, MedicalResultCovid19.class);
            default:
                return null;
        }

    }

}
