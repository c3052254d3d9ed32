// Stand-in for the app's backend (not the real service): feed, badges, child status, profile extras, calendar, check-in (API.md 2.2-2.5).
package stubserver;

import static stubserver.Store.array;
import static stubserver.Store.childIds;
import static stubserver.Store.id;
import static stubserver.Store.obj;
import static stubserver.Store.str;
import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** What the main screen calls after login, the feed-item details and the calendar; all read from and written to the store. */
final class FeedApi {
    private FeedApi() {}

    static void register(Router r) {
        r.on("GET", "/users/(\\d+)/initfeed", FeedApi::initFeed)
                .on("GET", "/users/(\\d+)/feed", c -> Reply.json(page(c, feed(c, c.self(1), "Feed"))))
                .on("GET", "/users/(\\d+)/bulletin", c -> Reply.json(page(c, feed(c, c.self(1), "Bulletin"))))
                .on("GET", "/users/(\\d+)/stickies", c -> Reply.json(limited(c, stickies(c, c.self(1)))))
                .on("GET", "/users/(\\d+)/notifications", c -> Reply.json(limited(c, c.store.of("Notifications", "ChildId", childIds(c.self(1))))))
                .on("POST", "/users/(\\d+)/readitem/([^/]+)", FeedApi::readItem)
                .on("GET", "/users/bagdecount/(\\d+)", c -> Reply.json(c.store.profile(c.self(1)).get("BadgeCounts")))
                .on("GET", "/users/(\\d+)/status", c -> Reply.json(Map.of("Status", str(child(c, 1), "State"))))
                .on("GET", "/users/(\\d+)/profile", c -> Reply.json(c.store.profile(c.self(1))))
                .on("PUT", "/users/(\\d+)/profilepicture", FeedApi::putPicture)
                .on("GET", "/users/(\\d+)/profilepictureurl", c -> {
                    JsonObject p = person(c, 1);
                    return Reply.json(p.has("ProfileImageUrl") ? str(p, "ProfileImageUrl") : c.store.url("/images/avatar-" + id(p)));
                })
                .on("GET", "/users/(\\d+)/dataprotectionnotice", c -> Reply.json(Map.of("html", str(c.store.object("Texts"), "DataProtectionNotice"))))
                .on("GET", "/api/v1/mobileAppManagement/about/Parent", c -> Reply.json(Map.of("content", str(c.store.object("Texts"), "About"))))
                .on("GET", "/users/(\\d+)/contactinfo", FeedApi::contactInfo)
                .on("PUT", "/users/(\\d+)/contactinfo", FeedApi::putContactInfo)
                .on("GET", "/activities/(\\d+)/(activityfeeditem|invitationfeeditem)", c -> Reply.json(item(c, "ActivityId", c.arg(1))))
                .on("PUT", "/activities/(\\d+)/answers", FeedApi::activityAnswer)
                .on("GET", "/calendar/details/(\\d+)/(mealplan|diary)", c -> Reply.json(item(c, "Id", c.arg(1))))
                .on("GET", "/conferences/(\\d+)/conferenceitem", c -> Reply.json(item(c, "Id", c.arg(1))))
                .on("PUT", "/conferences/(\\d+)/answers", FeedApi::conferenceAnswer)
                .on("GET", "/calendar/calendaritems/(\\d{4}-\\d\\d-\\d\\d)/(\\d{4}-\\d\\d-\\d\\d)", FeedApi::calendar)
                .on("POST", "/users/(\\d+)/nemtjekind/(checkin|checkout)", FeedApi::checkIn)
                .on("POST", "/nemtjekind/savesignature", FeedApi::saveSignature)
                .on("GET", "/users/(\\d+)/childreport", c -> Reply.json(c.store.of("ChildReports", "ChildId", childIds(c.self(1)))))
                .on("GET", "/users/(\\d+)/childreport/(\\d+)", FeedApi::childReportFile)
                .on("GET", "/users/(\\d+)/nemtjekind/GetCheckInTimes", FeedApi::checkInTimes);
    }

    /** InitFeedItem (A.4): first page, stickies, notifications, unread mail and future registrations. */
    static Reply initFeed(Call c) {
        JsonObject user = c.self(1);
        JsonArray future = new JsonArray();
        String today = LocalDate.now() + "T00:00:00";
        for (int child : children(c, user)) {
            boolean daily = false;
            for (JsonElement e : c.store.of("DailyMessages", "UserId", Set.of(child))) {
                daily |= String.valueOf(str(e.getAsJsonObject(), "Date")).compareTo(today) >= 0;
            }
            future.add(obj("HasFutureIllness", AttendanceApi.futureAbsence(c.store, child, "Illness"),
                    "HasFutureDayOff", AttendanceApi.futureAbsence(c.store, child, "DayOff"), "HasFutureDailyMessages", daily));
        }
        return Reply.json(obj("ReadStatusText", text("You are up to date"), "UnreadStatusText", text("New since your last visit"),
                "UnreadMailCount", c.store.profile(user).getAsJsonObject("BadgeCounts").get("UnreadNemPostCount"),
                "FeedItems", page(c, feed(c, user, "Feed")), "StickyItems", limited(c, stickies(c, user)),
                "NotificationItems", limited(c, c.store.of("Notifications", "ChildId", childIds(user))), "FutureRegistrations", future));
    }

    /**
     * The seed's stickies of the user's children (a Survey one only until the user answered that survey), plus
     * IncompleteIndexCard for a child without a stored index card and UnreadMail while the inbox has unread mail.
     */
    static JsonArray stickies(Call c, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.of("Stickies", "ChildId", childIds(user))) {
            JsonObject sticky = e.getAsJsonObject();
            JsonObject survey = "Survey".equals(str(sticky, "StickyType")) ? c.store.find("Surveys", "Id", str(sticky, "Id")) : null;
            boolean answered = false;
            for (JsonElement a : survey == null ? new JsonArray() : array(survey, "UserAnswers")) {
                answered |= str(a.getAsJsonObject(), "ByUserId").equals(str(user, "Id"));
            }
            if (!answered) {
                out.add(sticky);
            }
        }
        for (int child : childIds(user)) {
            boolean card = false;
            for (JsonElement e : c.store.list("FormEntries")) {
                card |= "indexcard".equals(str(e.getAsJsonObject(), "Kind")) && String.valueOf(child).equals(str(e.getAsJsonObject(), "ChildId"));
            }
            if (!card) {
                out.add(sticky("IncompleteIndexCard", child, "Omissions", List.of("DoctorInfo", "PhotoAuthority")));
            }
        }
        int unread = c.store.profile(user).getAsJsonObject("BadgeCounts").get("UnreadNemPostCount").getAsInt();
        if (unread > 0) {
            out.add(sticky("UnreadMail", 0, "Count", unread));
        }
        return out;
    }

    private static JsonObject sticky(String type, int child, String key, Object value) {
        return obj("FeedItemId", "sticky-" + type + "-" + child, "Type", "Sticky", "StickyType", type, "ChildId", child, key, value);
    }

    /** The user's items of a feed list, newest first, after limittouser, search and filter; IsRead is per user. */
    static List<JsonObject> feed(Call c, JsonObject user, String list) {
        List<Integer> children = children(c, user);
        String search = c.query("search");
        String filter = String.valueOf(c.query("filter")).toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store.list(list)) {
            JsonObject item = e.getAsJsonObject();
            boolean mine = false;
            for (JsonElement id : array(item, "RecipientUserIds")) {
                mine |= children.contains(id.getAsInt());
            }
            String type = String.valueOf(str(item, "Type"));
            boolean read = array(item, "ReadBy").contains(user.get("Id"));
            if (!mine || search != null && search.length() >= 3
                    && !(str(item, "Title") + " " + str(item, "Content")).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (c.query("filter") != null && !filter.isBlank()) {
                boolean keep = filter.contains("unread") && !read || filter.contains("activities") && type.equals("Activity")
                        || filter.contains("news") && type.equals("News") || filter.contains("diaries") && type.equals("Diary")
                        || filter.contains("posts") && !type.equals("Activity") && !type.equals("News") && !type.equals("Diary");
                if (!keep) {
                    continue;
                }
            }
            JsonObject copy = item.deepCopy();
            copy.remove("ReadBy");
            copy.addProperty("IsRead", read);
            out.add(copy);
        }
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "PublishDate"))).reversed());
        return out;
    }

    /** skip/take of a list (take defaults to 10). */
    static JsonArray page(Call c, List<JsonObject> items) {
        int skip = c.query("skip") == null ? 0 : Integer.parseInt(c.query("skip"));
        int take = c.query("take") == null ? 10 : Integer.parseInt(c.query("take"));
        JsonArray out = new JsonArray();
        items.stream().skip(skip).limit(take).forEach(out::add);
        return out;
    }

    /** The elements of a per-child list that match limittouser / limitToUser when given. */
    static JsonArray limited(Call c, JsonArray items) {
        String only = c.query("limittouser");
        if (only == null || only.isBlank() || only.equals("0")) {
            return items;
        }
        items.asList().removeIf(e -> !only.equals(str(e.getAsJsonObject(), "ChildId")));
        return items;
    }

    /** The user's children, or the one in limittouser (403 if not the user's). */
    static List<Integer> children(Call c, JsonObject user) {
        List<Integer> ids = new ArrayList<>(childIds(user));
        String only = c.query("limittouser") != null ? c.query("limittouser") : c.query("limitToUser");
        if (only != null && !only.isBlank() && !only.equals("0")) {
            int child = Integer.parseInt(only.trim());
            if (!ids.contains(child)) {
                throw Reply.fail(403);
            }
            return List.of(child);
        }
        return ids;
    }

    /** The child of path group n, which must be the logged-on user's. */
    static JsonObject child(Call c, int n) {
        c.parentOf(n);
        return c.store.child(c.intArg(n));
    }

    /** The logged-on user, one of the user's pickup persons or one of the user's children, by path group n. */
    static JsonObject person(Call c, int n) {
        JsonObject user = c.user();
        for (JsonElement pickup : user.has("PickupPersons") ? array(user, "PickupPersons") : new JsonArray()) {
            if (id(pickup.getAsJsonObject()) == c.intArg(n)) {
                return c.store.user(c.intArg(n));
            }
        }
        return id(user) == c.intArg(n) ? user : child(c, n);
    }

    static Reply readItem(Call c) {
        JsonObject user = c.self(1);
        JsonObject item = c.store.find("Feed", "FeedItemId", c.arg(2));
        if (item == null && (item = c.store.find("Bulletin", "FeedItemId", c.arg(2))) == null) {
            throw Reply.fail(404);
        }
        if (!array(item, "ReadBy").contains(user.get("Id"))) {
            array(item, "ReadBy").add(user.get("Id"));
        }
        return Reply.empty();
    }

    /** A feed item by a field, for the detail screens: 404 if absent, 403 if for none of the user's children. */
    static JsonObject item(Call c, String key, String value) {
        JsonObject user = c.user();
        JsonObject item = c.store.find("Feed", key, value);
        if (item == null) {
            throw Reply.fail(404);
        }
        boolean mine = false;
        for (JsonElement id : array(item, "RecipientUserIds")) {
            mine |= childIds(user).contains(id.getAsInt());
        }
        if (!mine) {
            throw Reply.fail(403);
        }
        JsonObject copy = item.deepCopy();
        copy.remove("ReadBy");
        copy.addProperty("IsRead", array(item, "ReadBy").contains(user.get("Id")));
        return copy;
    }

    /** {UserId, Attending, AdditionalAttendees, Comment}, one per participant: replaces that participant's reply. */
    static Reply activityAnswer(Call c) {
        JsonObject user = c.user();
        item(c, "ActivityId", c.arg(1));
        JsonObject activity = c.store.find("Feed", "ActivityId", c.arg(1));
        String who = c.str("UserId");
        if (who == null || !(childIds(user).contains(Integer.parseInt(who)) || who.equals(str(user, "Id")))) {
            throw Reply.fail(400);
        }
        Store.put(array(activity, "Replies"), "UserId", obj("UserId", Integer.parseInt(who), "Attending", c.bool("Attending"),
                "NumberOfPeople", c.body().has("AdditionalAttendees") ? c.body().get("AdditionalAttendees").getAsInt() : 0, "Comment", c.str("Comment")));
        return Reply.empty();
    }

    /** {ChildId, CancelBooking, TimeslotStart}: books the free slot for the child (its earlier slot freed) or cancels. */
    static Reply conferenceAnswer(Call c) {
        JsonObject user = c.user();
        item(c, "Id", c.arg(1));
        JsonObject conference = c.store.find("Feed", "Id", c.arg(1));
        String child = c.str("ChildId");
        if (child == null || !childIds(user).contains(Integer.parseInt(child))) {
            throw Reply.fail(400);
        }
        JsonObject wanted = null;
        for (JsonElement e : array(conference, "Timeslots")) {
            JsonObject slot = e.getAsJsonObject();
            if (String.valueOf(str(slot, "SlotStart")).startsWith(String.valueOf(c.str("TimeslotStart")).substring(0, 16))) {
                wanted = slot;
            }
        }
        if (!c.bool("CancelBooking") && (wanted == null || wanted.get("Occupied").getAsBoolean() && !child.equals(str(wanted, "ChildId")))) {
            throw Reply.fail(409);
        }
        for (JsonElement e : array(conference, "Timeslots")) {
            JsonObject slot = e.getAsJsonObject();
            if (child.equals(str(slot, "ChildId"))) {
                slot.addProperty("Occupied", false);
                slot.addProperty("ChildId", 0);
            }
        }
        if (!c.bool("CancelBooking")) {
            wanted.addProperty("Occupied", true);
            wanted.addProperty("ChildId", Integer.parseInt(child));
        }
        return Reply.empty();
    }

    /**
     * CalendarDay[] {day, calendarItems} for each day from..to with items of the user's children (or for all, ChildId 0):
     * the seed's Calendar plus the children's absences, daily messages and playdates as they are now.
     */
    static Reply calendar(Call c) {
        JsonObject user = c.user();
        LocalDate from = LocalDate.parse(c.arg(1));
        LocalDate to = LocalDate.parse(c.arg(2));
        if (to.isBefore(from) || from.plusDays(400).isBefore(to)) {
            throw Reply.fail(400);
        }
        JsonArray all = c.store.list("Calendar").deepCopy();
        for (JsonElement e : c.store.of("Absences", "UserId", childIds(user))) {
            JsonObject a = e.getAsJsonObject();
            all.add(entry(c, a.get("Id").getAsInt(), a.get("UserId").getAsInt(), "Absence", str(a, "FirstAbsentDay"),
                    str(a, "LastAbsentDay").substring(0, 10) + "T23:59:59", str(a, "Comment"), "AbsenceType", a.get("Type")));
        }
        for (JsonElement e : c.store.of("DailyMessages", "UserId", childIds(user))) {
            JsonObject m = e.getAsJsonObject();
            all.add(entry(c, Math.abs((str(m, "UserId") + str(m, "Date")).hashCode()), m.get("UserId").getAsInt(), "DailyMessage",
                    str(m, "Date"), str(m, "Date"), str(m, "Message"), "UserId", m.get("UserId")));
        }
        for (JsonElement e : c.store.list("Playdates")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement i : array(p, "Invitees")) {
                int child = i.getAsJsonObject().get("Id").getAsInt();
                int host = p.getAsJsonObject("HostChildId").get("Id").getAsInt();
                if (!p.get("Canceled").getAsBoolean() && (childIds(user).contains(child) || childIds(user).contains(host))) {
                    JsonObject item = entry(c, p.get("Id").getAsInt(), childIds(user).contains(host) ? host : child, "Playdate",
                            str(p, "DateFrom"), str(p, "DateTo"), str(p, "Description"), "HostChildName", p.getAsJsonObject("HostChildId").get("Name"), "InviteeChildrenNames", List.of(str(i.getAsJsonObject(), "Name")));
                    all.add(item);
                }
            }
        }
        JsonArray days = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JsonArray items = new JsonArray();
            for (JsonElement e : all) {
                JsonObject item = e.getAsJsonObject();
                int child = item.has("ChildId") ? item.get("ChildId").getAsInt() : 0;
                String start = String.valueOf(str(item, "startDate")).substring(0, 10);
                String end = item.has("endDate") ? str(item, "endDate").substring(0, 10) : start;
                if ((child == 0 || childIds(user).contains(child)) && start.compareTo(d.toString()) <= 0 && end.compareTo(d.toString()) >= 0) {
                    // the recipients are the children the entry is for (all of the user's for an institution-wide one), by Id and Name
                    JsonObject copy = item.deepCopy();
                    JsonArray recipients = new JsonArray();
                    for (int r : child == 0 ? childIds(user) : Set.of(child)) {
                        recipients.add(obj("Id", r, "Name", c.store.child(r).get("Name")));
                    }
                    copy.add("recipients", recipients);
                    items.add(copy);
                }
            }
            days.add(obj("day", d + "T00:00:00", "calendarItems", items)); // every day of the range, also an empty one
        }
        return Reply.json(days);
    }

    /** A calendar item (A.5) made from another list's element. */
    private static JsonObject entry(Call c, int id, int child, String type, String start, String end, String message, Object... more) {
        JsonArray recipients = new JsonArray();
        recipients.add(obj("Name", c.store.child(child).get("Name")));
        start = start.length() == 10 ? start + "T00:00:00" : start; // the app reads dates with a time only
        end = end.length() == 10 ? end + "T00:00:00" : end;
        JsonObject item = obj("Id", id, "ChildId", child, "itemType", type, "startDate", start, "endDate", end, "publishDate", start,
                "message", message, "recipients", recipients);
        obj(more).entrySet().forEach(kv -> item.add(kv.getKey(), kv.getValue()));
        return item;
    }

    /** Check-in/out: 551 + ChildReportModel while a report of the child awaits a signature; else the State and today's CheckInTimes change. */
    static Reply checkIn(Call c) {
        JsonObject child = child(c, 1);
        for (JsonElement e : c.store.of("ChildReports", "ChildId", Set.of(id(child)))) {
            JsonObject report = e.getAsJsonObject();
            if (!report.has("Signed") || !report.get("Signed").getAsBoolean()) {
                return Reply.json(551, obj("ReportId", str(report, "Id"), "ReportType", report.get("ReportType"),
                        "LokaliseKeyReportName", "child_report_" + str(report, "ReportType"),
                        "LokaliseKeyReportDescription", "child_report_sign_description", "childId", id(child)));
            }
        }
        if (!String.valueOf(c.query("institutionid")).equals(str(child, "InstitutionId"))) {
            throw Reply.fail(400);
        }
        boolean in = c.arg(2).equalsIgnoreCase("checkin");
        child.addProperty("State", in ? "CheckedIn" : "CheckedOut");
        // today's CheckInTimes row of the child records the actual check-in and check-out
        String now = Store.now();
        JsonObject today = null;
        for (JsonElement e : c.store.list("CheckInTimes")) {
            JsonObject t = e.getAsJsonObject();
            if (id(child) == t.get("ChildId").getAsInt() && str(t, "CheckInDate").startsWith(now.substring(0, 10))) {
                today = t;
            }
        }
        if (today == null) {
            today = obj("ChildId", id(child), "CheckInDate", now.substring(0, 10) + "T00:00:00", "IsOverriden", false, "OvertimeHours", 0);
            c.store.list("CheckInTimes").add(today);
        }
        today.addProperty(in ? "ActualCheckInTime" : "ActualCheckOutTime", now);
        today.addProperty("ParentHasNotCheckedOut", in);
        return Reply.empty();
    }

    /** ?userid={childId}&reportid={ReportId}, the drawn signature (a PNG) as the body: kept with the report, which then counts as signed. */
    static Reply saveSignature(Call c) {
        JsonObject user = c.user();
        JsonObject report = c.store.find("ChildReports", "Id", c.query("reportid"));
        if (report == null || !str(report, "ChildId").equals(c.query("userid")) || !childIds(user).contains(report.get("ChildId").getAsInt())) {
            throw Reply.fail(404);
        }
        byte[] png = c.bytes();
        if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') {
            throw Reply.fail(400);
        }
        report.addProperty("Signature", java.util.Base64.getEncoder().encodeToString(png));
        report.addProperty("Signed", true);
        report.addProperty("SignedDate", Store.now());
        return Reply.empty();
    }

    static Reply childReportFile(Call c) {
        JsonObject user = c.self(1);
        JsonObject report = c.store.find("ChildReports", "Id", c.arg(2));
        if (report == null || !childIds(user).contains(report.get("ChildId").getAsInt())) {
            throw Reply.fail(404);
        }
        return MediaApi.pdf(str(report, "Title"));
    }

    /** CheckInContractOverviewTimeItem of the child: its CheckInTimes (seed) with the total overtime. */
    static Reply checkInTimes(Call c) {
        JsonObject child = child(c, 1);
        JsonArray times = c.store.of("CheckInTimes", "ChildId", Set.of(id(child)));
        LocalDate from = lenientDate(c.query("startDate"));
        LocalDate to = lenientDate(c.query("endDate"));
        times.asList().removeIf(e -> {
            LocalDate d = LocalDate.parse(str(e.getAsJsonObject(), "CheckInDate").substring(0, 10));
            return from != null && d.isBefore(from) || to != null && d.isAfter(to);
        });
        int overtime = 0;
        for (JsonElement e : times) {
            overtime += e.getAsJsonObject().get("OvertimeHours").getAsInt();
        }
        return Reply.json(obj("Product", "Full time (41 h/week)", "TotalOvertimeHours", overtime, "CheckInTimes", times));
    }

    /** A date as the device's MEDIUM locale format writes it (a few locales tried), or ISO; null if unreadable. */
    static LocalDate lenientDate(String text) {
        if (text == null) {
            return null;
        }
        for (Locale locale : new Locale[] {Locale.US, Locale.UK, Locale.forLanguageTag("da-DK"), Locale.GERMANY}) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale));
            } catch (DateTimeParseException ignored) {
                // next locale
            }
        }
        try {
            return LocalDate.parse(text.trim().substring(0, Math.min(10, text.trim().length())));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static Reply putPicture(Call c) {
        JsonObject person = person(c, 1);
        c.parts();
        byte[] avatar = c.files.get("avatar");
        if (avatar == null || avatar.length == 0) {
            throw Reply.fail(400);
        }
        String id = "avatar-" + c.store.nextId();
        c.store.blobs.put(id, avatar);
        person.addProperty("ProfileImageUrl", c.store.url("/images/" + id));
        return Reply.empty();
    }

    static Reply contactInfo(Call c) {
        JsonObject user = c.self(1);
        return Reply.json(Map.of("phone", String.valueOf(str(user, "Phone")), "email", String.valueOf(str(user, "Email"))));
    }

    static Reply putContactInfo(Call c) {
        JsonObject user = c.self(1);
        String email = c.str("email");
        if (email != null && !email.isBlank() && !email.contains("@")) {
            throw Reply.fail(400);
        }
        if (email != null) {
            user.addProperty("Email", email);
        }
        if (c.str("phone") != null) {
            user.addProperty("Phone", c.str("phone"));
        }
        return Reply.empty();
    }
}
