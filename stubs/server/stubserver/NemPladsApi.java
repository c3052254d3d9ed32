// Stand-in for the app's backend (not the real service): daycare places, W/NemPladsMVCAPI/api/... (API.md 2.17), and translation (2.19).
package stubserver;

import static stubserver.Store.childIds;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

/**
 * Seed NemPlads {Institutions:[{ObjectId, Name, Street, HouseNumber, Zip, City, Latitude, Longitude, FreeFrom, FreeTo, Distance}],
 * Enrollments:[{ChildObjectId, InstitutionObjectId, InstitutionName, StartDate, EndDate, DateEndConfirmed}],
 * Proposals:[{ChildObjectId, InstitutionObjectId, StartDate, EndDate}], Notifications:[Notification], Texts:{Help, Contact, Rules}};
 * the children are the user's own. An institution without FreeFrom has no free place. Query dates yyyy-MM-dd.
 */
final class NemPladsApi {
    private NemPladsApi() {}

    private static final String P = "/NemPladsMVCAPI/api/";

    static void register(Router r) {
        r.on("GET", P + "institution/getinstitution", c -> Reply.json(brief(institution(c, c.query("objectid")))))
                .on("GET", P + "Institution/GetInstitutionDetails", NemPladsApi::details)
                .on("GET", P + "daycare/getenrollments", c -> Reply.json(ofChild(c, "Enrollments")))
                .on("GET", P + "daycare/getrelevantactions", NemPladsApi::actions)
                .on("GET", P + "municipality/getmunicipalityproposes", NemPladsApi::propose)
                .on("GET", P + "institution/getrelevantinstitutions", c -> {
                    child(c);
                    JsonArray out = new JsonArray();
                    nemplads(c).getAsJsonArray("Institutions").forEach(e -> out.add(brief(e.getAsJsonObject())));
                    return Reply.json(out);
                })
                .on("GET", P + "notification/getnotifications", c -> Reply.json(ofChild(c, "Notifications")))
                .on("GET", P + "daycare/getsearchinfo", c -> Reply.json(Map.of("EarliestStartDate", earliest() + "T00:00:00",
                        "HomeAddress", String.valueOf(str(c.user(), "Address")), "ChildObjectId", child(c))))
                .on("GET", P + "daycare/getavailability", NemPladsApi::availability)
                .on("GET", P + "misc/gettext", NemPladsApi::getText)
                .on("POST", P + "notification/createnotification", NemPladsApi::createNotification)
                .on("POST", P + "notification/deletenotification", NemPladsApi::deleteNotification)
                .on("GET", P + "enrollment/enrollmentwithenddate", NemPladsApi::enroll)
                .on("GET", P + "enrollment/resignationenrollment", NemPladsApi::resign)
                .on("GET", P + "enrollment/cancelenrollment", NemPladsApi::cancel)
                .on("POST", "/TranslateWithAutodetection", NemPladsApi::translate)
                .on("GET", "/languages", c -> {
                    c.user();
                    return Reply.json(c.store.list("Languages"));
                });
    }

    private static JsonObject nemplads(Call c) {
        return c.store.object("NemPlads");
    }

    /** ?childobjectid, which must be one of the user's children. */
    private static int child(Call c) {
        String id = c.query("childobjectid");
        if (id == null || !id.matches("\\d+") || !childIds(c.user()).contains(Integer.parseInt(id))) {
            throw Reply.fail(id == null ? 400 : 403);
        }
        return Integer.parseInt(id);
    }

    private static JsonArray ofChild(Call c, String list) {
        int child = child(c);
        JsonArray out = new JsonArray();
        for (JsonElement e : nemplads(c).getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("ChildObjectId").getAsInt() == child) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject institution(Call c, String id) {
        c.user();
        for (JsonElement e : nemplads(c).getAsJsonArray("Institutions")) {
            if (str(e.getAsJsonObject(), "ObjectId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw Reply.fail(404);
    }

    private static JsonObject brief(JsonObject i) {
        JsonObject b = obj("Name", i.get("Name"), "ObjectId", i.get("ObjectId"));
        return b;
    }

    static Reply details(Call c) {
        JsonObject i = institution(c, String.valueOf(c.query("institutionIds")).split(",")[0]).deepCopy();
        JsonObject address = obj("Street", i.get("Street"), "HouseNumber", i.get("HouseNumber"), "Zip", i.get("Zip"), "City", i.get("City"));
        i.add("AddressInfo", address);
        i.addProperty("AddressStreetViewHref", c.store.url("/images/streetview-" + str(i, "ObjectId")));
        JsonArray out = new JsonArray();
        out.add(i);
        return Reply.json(out);
    }

    private static LocalDate earliest() {
        return LocalDate.now().plusDays(14);
    }

    private static String day(Call c, String key) {
        String d = c.query(key);
        if (d == null || d.equals("null") || d.isBlank()) {
            return null;
        }
        if (!d.matches("\\d{4}-\\d\\d-\\d\\d.*")) {
            throw Reply.fail(400);
        }
        return d.substring(0, 10);
    }

    private static JsonObject action(String type, String title, String text, int child, JsonObject e) {
        JsonObject a = obj("ActionType", type, "Title", title, "Description", text, "ConfirmDescription", text + " Are you sure?",
                "ChildObjectId", child);
        if (e != null) {
            a.add("InstitutionObjectId", e.get("InstitutionObjectId"));
            a.add("Date", e.get("StartDate"));
            a.add("EndDate", e.get("EndDate"));
            a.addProperty("EarliestEndDate", LocalDate.now().plusMonths(1) + "T00:00:00");
        }
        return a;
    }

    /** Per enrollment: cancel one that has not started, resign from a running one whose end is not yet confirmed. */
    static Reply actions(Call c) {
        JsonArray out = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : ofChild(c, "Enrollments")) {
            JsonObject en = e.getAsJsonObject();
            String name = str(en, "InstitutionName");
            if (str(en, "StartDate").compareTo(today) > 0) {
                out.add(action("ConfirmCancellation", "Cancel the place", "Cancel the place in " + name + ".", child(c), en));
            } else if (!en.get("DateEndConfirmed").getAsBoolean()) {
                out.add(action("ConfirmResignation", "Give up the place", "Give up the place in " + name + ".", child(c), en));
            }
        }
        return Reply.json(out);
    }

    /** The municipality's proposal of a place for the child, if it has one: registering takes the place. */
    static Reply propose(Call c) {
        for (JsonElement e : ofChild(c, "Proposals")) {
            JsonObject p = e.getAsJsonObject();
            String name = str(institution(c, str(p, "InstitutionObjectId")), "Name");
            String text = "The municipality offers a place in " + name + " from " + str(p, "StartDate").substring(0, 10) + ".";
            JsonObject a = action("ConfirmRegistration", "Place in " + name, text, child(c), p);
            return Reply.json(obj("Description", text, "ButtonAction", a));
        }
        return Reply.json(obj("Description", "The municipality has no proposal.", "ButtonAction", null));
    }

    /** Offer[]: institutions (or ?institutionid) with a place free at or after startdate (until enddate), from the later of the two. */
    static Reply availability(Call c) {
        child(c);
        String from = day(c, "startdate");
        String to = day(c, "enddate");
        String only = c.query("institutionid");
        if (from == null) {
            throw Reply.fail(400);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : nemplads(c).getAsJsonArray("Institutions")) {
            JsonObject i = e.getAsJsonObject();
            String start = str(i, "FreeFrom") == null || str(i, "FreeFrom").substring(0, 10).compareTo(from) < 0 ? from : str(i, "FreeFrom").substring(0, 10);
            if (only != null && !only.isBlank() && !only.equals("0") && !only.equals(str(i, "ObjectId")) || !free(i, start, to)) {
                continue;
            }
            JsonObject o = obj("InstitutionObjectId", i.get("ObjectId"), "InstitutionName", i.get("Name"),
                    "Address", str(i, "Street") + " " + str(i, "HouseNumber") + ", " + str(i, "Zip") + " " + str(i, "City"),
                    "Latitude", str(i, "Latitude"), "Longitude", str(i, "Longitude"),
                    "StreetViewImageSource", c.store.url("/images/streetview-" + str(i, "ObjectId")),
                    "AvailableFromDate", start + "T00:00:00", "AvailableToDate", i.get("FreeTo"),
                    "DistanceFromChildHomeInKilometers", i.get("Distance"), "DistanceCalculated", true);
            out.add(o);
        }
        return Reply.json(out);
    }

    private static boolean free(JsonObject i, String from, String to) {
        return str(i, "FreeFrom") != null && str(i, "FreeFrom").substring(0, 10).compareTo(from) <= 0 && (to == null ? from : to).compareTo(str(i, "FreeTo").substring(0, 10)) <= 0;
    }

    static Reply getText(Call c) {
        String type = String.valueOf(c.query("texttype"));
        JsonObject texts = nemplads(c).getAsJsonObject("Texts");
        for (String key : texts.keySet()) {
            if (key.equalsIgnoreCase(type)) {
                return Reply.json(Map.of("Html", texts.get(key).getAsString()));
            }
        }
        throw Reply.fail(404);
    }

    private static Reply answer(boolean yes, String text) {
        return Reply.json(yes ? Map.of("AnswerType", "Yes", "Description", text) : Map.of("AnswerType", "No", "Description", text, "ErrorMessage", text));
    }

    /** Notification {InstitutionName, InstitutionObjectId, StartDate, ChildObjectId}: notify when a place is free. */
    static Reply createNotification(Call c) {
        String child = c.str("ChildObjectId");
        if (child == null || !childIds(c.user()).contains(Integer.parseInt(child)) || c.str("StartDate") == null) {
            throw Reply.fail(400);
        }
        JsonObject i = institution(c, c.str("InstitutionObjectId"));
        JsonArray list = nemplads(c).getAsJsonArray("Notifications");
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "ChildObjectId").equals(child) && str(e.getAsJsonObject(), "InstitutionObjectId").equals(str(i, "ObjectId"))) {
                return answer(false, "You are already notified about " + str(i, "Name") + ".");
            }
        }
        JsonObject n = c.body().deepCopy();
        n.add("InstitutionName", i.get("Name"));
        list.add(n);
        return answer(true, "You will be notified when " + str(i, "Name") + " has a free place.");
    }

    static Reply deleteNotification(Call c) {
        String child = c.str("ChildObjectId");
        if (child == null || !childIds(c.user()).contains(Integer.parseInt(child))) {
            throw Reply.fail(400);
        }
        boolean removed = nemplads(c).getAsJsonArray("Notifications").asList().removeIf(e -> str(e.getAsJsonObject(), "ChildObjectId").equals(child)
                && String.valueOf(str(e.getAsJsonObject(), "InstitutionObjectId")).equals(c.str("InstitutionObjectId")));
        return answer(removed, removed ? "The notification is deleted." : "There is no such notification.");
    }

    private static JsonObject enrollment(Call c) {
        for (JsonElement e : ofChild(c, "Enrollments")) {
            if (str(e.getAsJsonObject(), "InstitutionObjectId").equals(c.query("institutionobjectid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Enrolls from startdate (not before the earliest start) where the institution is free; takes up a proposal of that place. */
    static Reply enroll(Call c) {
        child(c);
        JsonObject i = institution(c, c.query("institutionobjectid"));
        String from = day(c, "startdate");
        String to = day(c, "enddate");
        if (from == null || from.compareTo(earliest().toString()) < 0) {
            return answer(false, "The earliest start date is " + earliest() + ".");
        }
        if (!free(i, from, to) || enrollment(c) != null) {
            return answer(false, str(i, "Name") + " has no free place then.");
        }
        JsonObject en = obj("ChildObjectId", child(c), "InstitutionObjectId", i.get("ObjectId"), "InstitutionName", i.get("Name"),
                "StartDate", from + "T00:00:00", "EndDate", (to == null ? str(i, "FreeTo").substring(0, 10) : to) + "T00:00:00", "DateEndConfirmed", false);
        nemplads(c).getAsJsonArray("Enrollments").add(en);
        nemplads(c).getAsJsonArray("Proposals").asList().removeIf(p -> str(p.getAsJsonObject(), "ChildObjectId").equals(String.valueOf(child(c)))
                && str(p.getAsJsonObject(), "InstitutionObjectId").equals(str(i, "ObjectId")));
        return answer(true, "The child is enrolled in " + str(i, "Name") + " from " + from + ".");
    }

    /** Ends a running enrollment on enddate, one month ahead at the earliest. */
    static Reply resign(Call c) {
        JsonObject en = enrollment(c);
        String end = day(c, "enddate");
        if (en == null || end == null) {
            return answer(false, "There is no such place.");
        }
        if (end.compareTo(LocalDate.now().plusMonths(1).toString()) < 0) {
            return answer(false, "The earliest end date is " + LocalDate.now().plusMonths(1) + ".");
        }
        en.addProperty("EndDate", end + "T00:00:00");
        en.addProperty("DateEndConfirmed", true);
        return answer(true, "The place ends on " + end + ".");
    }

    /** Cancels an enrollment that has not started yet. */
    static Reply cancel(Call c) {
        JsonObject en = enrollment(c);
        if (en == null || str(en, "StartDate").compareTo(LocalDate.now().toString()) <= 0) {
            return answer(false, en == null ? "There is no such place." : "A place that has started cannot be cancelled.");
        }
        nemplads(c).getAsJsonArray("Enrollments").remove(en);
        return answer(true, "The place is cancelled.");
    }

    /**
     * {text, languageCode}: the stand-in has no translation service; it detects the language from the
     * seed's Glossary words and replaces the words it knows, keeping the rest.
     */
    static Reply translate(Call c) {
        c.user();
        String text = c.str("text");
        String target = String.valueOf(c.str("languageCode")).toLowerCase(Locale.ROOT);
        if (text == null || c.store.find("Languages", "Code", target) == null) {
            throw Reply.fail(400);
        }
        JsonObject glossary = c.store.object("Glossary");
        String detected = "en";
        int best = 0;
        for (String lang : glossary.keySet()) {
            int hits = 0;
            for (String word : glossary.getAsJsonObject(lang).keySet()) {
                hits += text.toLowerCase(Locale.ROOT).matches("(?s).*\\b" + word + "\\b.*") ? 1 : 0;
            }
            if (hits > best) {
                best = hits;
                detected = lang.substring(0, 2);
            }
        }
        String out = text;
        JsonObject words = glossary.getAsJsonObject(detected + "-" + target);
        if (words != null) {
            for (String word : words.keySet()) {
                out = out.replaceAll("(?i)\\b" + word + "\\b", words.get(word).getAsString());
            }
        }
        return Reply.json(Map.of("translatedText", out, "detectedLanguageCode", detected));
    }
}
