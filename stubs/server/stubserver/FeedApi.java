// Stand-in for the app's backend (not the real service): feed, badges, child status, profile extras, calendar, check-in (API.md 2.2-2.5).
package stubserver;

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
                .on("GET", "/users/(\\d+)/stickies", c -> Reply.json(limited(c, c.store.of("Stickies", "ChildId", Store.childIds(c.self(1))))))
                .on("GET", "/users/(\\d+)/notifications", c -> Reply.json(limited(c, c.store.of("Notifications", "ChildId", Store.childIds(c.self(1))))))
                .on("POST", "/users/(\\d+)/readitem/([^/]+)", FeedApi::readItem)
                .on("GET", "/users/bagdecount/(\\d+)", c -> Reply.json(c.store.profile(c.self(1)).get("BadgeCounts")))
                .on("GET", "/users/(\\d+)/status", c -> Reply.json(Map.of("Status", Store.str(child(c, 1), "State"))))
                .on("GET", "/users/(\\d+)/profile", c -> Reply.json(c.store.profile(c.self(1))))
                .on("PUT", "/users/(\\d+)/profilepicture", FeedApi::putPicture)
                .on("GET", "/users/(\\d+)/profilepictureurl", c -> Reply.json(String.valueOf(Store.str(person(c, 1), "ProfileImageUrl"))))
                .on("GET", "/users/(\\d+)/dataprotectionnotice", c -> Reply.json(Map.of("html", Store.str(c.store.object("Texts"), "DataProtectionNotice"))))
                .on("GET", "/api/v1/mobileAppManagement/about/Parent", c -> Reply.json(Map.of("content", Store.str(c.store.object("Texts"), "About"))))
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
                .on("GET", "/users/(\\d+)/childreport", c -> Reply.json(c.store.of("ChildReports", "ChildId", Store.childIds(c.self(1)))))
                .on("GET", "/users/(\\d+)/childreport/(\\d+)", FeedApi::childReportFile)
                .on("GET", "/users/(\\d+)/nemtjekind/GetCheckInTimes", FeedApi::checkInTimes);
    }

    /** InitFeedItem (A.4): first page, stickies, notifications, unread mail and future registrations. */
    static Reply initFeed(Call c) {
        JsonObject user = c.self(1);
        JsonObject init = new JsonObject();
        init.add("ReadStatusText", Store.text("You are up to date"));
        init.add("UnreadStatusText", Store.text("New since your last visit"));
        init.add("UnreadMailCount", c.store.profile(user).getAsJsonObject("BadgeCounts").get("UnreadNemPostCount"));
        init.add("FeedItems", page(c, feed(c, user, "Feed")));
        init.add("StickyItems", limited(c, c.store.of("Stickies", "ChildId", Store.childIds(user))));
        init.add("NotificationItems", limited(c, c.store.of("Notifications", "ChildId", Store.childIds(user))));
        JsonArray future = new JsonArray();
        String today = LocalDate.now() + "T00:00:00";
        for (int child : children(c, user)) {
            JsonObject f = new JsonObject();
            f.addProperty("HasFutureIllness", AttendanceApi.futureAbsence(c.store, child, "Illness"));
            f.addProperty("HasFutureDayOff", AttendanceApi.futureAbsence(c.store, child, "DayOff"));
            boolean daily = false;
            for (JsonElement e : c.store.of("DailyMessages", "UserId", Set.of(child))) {
                daily |= String.valueOf(Store.str(e.getAsJsonObject(), "Date")).compareTo(today) >= 0;
            }
            f.addProperty("HasFutureDailyMessages", daily);
            future.add(f);
        }
        init.add("FutureRegistrations", future);
        return Reply.json(init);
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
            for (JsonElement id : Store.array(item, "RecipientUserIds")) {
                mine |= children.contains(id.getAsInt());
            }
            String type = String.valueOf(Store.str(item, "Type"));
            boolean read = Store.array(item, "ReadBy").contains(user.get("Id"));
            if (!mine || search != null && search.length() >= 3
                    && !(Store.str(item, "Title") + " " + Store.str(item, "Content")).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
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
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Store.str(o, "PublishDate"))).reversed());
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
        items.asList().removeIf(e -> !only.equals(Store.str(e.getAsJsonObject(), "ChildId")));
        return items;
    }

    /** The user's children, or the one in limittouser (403 if not the user's). */
    static List<Integer> children(Call c, JsonObject user) {
        List<Integer> ids = new ArrayList<>(Store.childIds(user));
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

    /** The logged-on user or one of the user's children, by path group n. */
    static JsonObject person(Call c, int n) {
        JsonObject user = c.user();
        return Store.id(user) == c.intArg(n) ? user : child(c, n);
    }

    static Reply readItem(Call c) {
        JsonObject user = c.self(1);
        JsonObject item = c.store.find("Feed", "FeedItemId", c.arg(2));
        if (item == null && (item = c.store.find("Bulletin", "FeedItemId", c.arg(2))) == null) {
            throw Reply.fail(404);
        }
        if (!Store.array(item, "ReadBy").contains(user.get("Id"))) {
            Store.array(item, "ReadBy").add(user.get("Id"));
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
        for (JsonElement id : Store.array(item, "RecipientUserIds")) {
            mine |= Store.childIds(user).contains(id.getAsInt());
        }
        if (!mine) {
            throw Reply.fail(403);
        }
        JsonObject copy = item.deepCopy();
        copy.remove("ReadBy");
        copy.addProperty("IsRead", Store.array(item, "ReadBy").contains(user.get("Id")));
        return copy;
    }

    /** {UserId, Attending, AdditionalAttendees, Comment}, one per participant: replaces that participant's reply. */
    static Reply activityAnswer(Call c) {
        JsonObject user = c.user();
        JsonObject activity = item(c, "ActivityId", c.arg(1));
        activity = c.store.find("Feed", "ActivityId", c.arg(1));
        String who = c.str("UserId");
        if (who == null || !(Store.childIds(user).contains(Integer.parseInt(who)) || who.equals(Store.str(user, "Id")))) {
            throw Reply.fail(400);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("UserId", Integer.parseInt(who));
        reply.addProperty("Attending", c.bool("Attending"));
        reply.addProperty("NumberOfPeople", c.body().has("AdditionalAttendees") ? c.body().get("AdditionalAttendees").getAsInt() : 0);
        reply.addProperty("Comment", c.str("Comment"));
        Store.put(Store.array(activity, "Replies"), "UserId", reply);
        return Reply.empty();
    }

    /** {ChildId, CancelBooking, TimeslotStart}: books the free slot for the child (its earlier slot freed) or cancels. */
    static Reply conferenceAnswer(Call c) {
        JsonObject user = c.user();
        item(c, "Id", c.arg(1));
        JsonObject conference = c.store.find("Feed", "Id", c.arg(1));
        String child = c.str("ChildId");
        if (child == null || !Store.childIds(user).contains(Integer.parseInt(child))) {
            throw Reply.fail(400);
        }
        JsonObject wanted = null;
        for (JsonElement e : Store.array(conference, "Timeslots")) {
            JsonObject slot = e.getAsJsonObject();
            if (String.valueOf(Store.str(slot, "SlotStart")).startsWith(String.valueOf(c.str("TimeslotStart")).substring(0, 16))) {
                wanted = slot;
            }
        }
        if (!c.bool("CancelBooking") && (wanted == null || wanted.get("Occupied").getAsBoolean() && !child.equals(Store.str(wanted, "ChildId")))) {
            throw Reply.fail(409);
        }
        for (JsonElement e : Store.array(conference, "Timeslots")) {
            JsonObject slot = e.getAsJsonObject();
            if (child.equals(Store.str(slot, "ChildId"))) {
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
        for (JsonElement e : c.store.of("Absences", "UserId", Store.childIds(user))) {
            JsonObject a = e.getAsJsonObject();
            all.add(entry(c, a.get("Id").getAsInt(), a.get("UserId").getAsInt(), "Absence", Store.str(a, "FirstAbsentDay"),
                    Store.str(a, "LastAbsentDay").substring(0, 10) + "T23:59:59", Store.str(a, "Comment")));
            all.get(all.size() - 1).getAsJsonObject().add("AbsenceType", a.get("Type"));
        }
        for (JsonElement e : c.store.of("DailyMessages", "UserId", Store.childIds(user))) {
            JsonObject m = e.getAsJsonObject();
            all.add(entry(c, Math.abs((Store.str(m, "UserId") + Store.str(m, "Date")).hashCode()), m.get("UserId").getAsInt(), "DailyMessage",
                    Store.str(m, "Date"), Store.str(m, "Date"), Store.str(m, "Message")));
        }
        for (JsonElement e : c.store.list("Playdates")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement i : Store.array(p, "Invitees")) {
                int child = i.getAsJsonObject().get("Id").getAsInt();
                int host = p.getAsJsonObject("HostChildId").get("Id").getAsInt();
                if (!p.get("Canceled").getAsBoolean() && (Store.childIds(user).contains(child) || Store.childIds(user).contains(host))) {
                    JsonObject item = entry(c, p.get("Id").getAsInt(), Store.childIds(user).contains(host) ? host : child, "Playdate",
                            Store.str(p, "DateFrom"), Store.str(p, "DateTo"), Store.str(p, "Description"));
                    item.add("HostChildName", p.getAsJsonObject("HostChildId").get("Name"));
                    item.add("InviteeChildrenNames", i.getAsJsonObject().get("Name"));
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
                String start = String.valueOf(Store.str(item, "startDate")).substring(0, 10);
                String end = item.has("endDate") ? Store.str(item, "endDate").substring(0, 10) : start;
                if ((child == 0 || Store.childIds(user).contains(child)) && start.compareTo(d.toString()) <= 0 && end.compareTo(d.toString()) >= 0) {
                    items.add(item.deepCopy());
                }
            }
            if (!items.isEmpty()) {
                JsonObject day = new JsonObject();
                day.addProperty("day", d + "T00:00:00");
                day.add("calendarItems", items);
                days.add(day);
            }
        }
        return Reply.json(days);
    }

    /** A calendar item (A.5) made from another list's element. */
    private static JsonObject entry(Call c, int id, int child, String type, String start, String end, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("Id", id);
        item.addProperty("ChildId", child);
        item.addProperty("itemType", type);
        item.addProperty("startDate", start);
        item.addProperty("endDate", end);
        item.addProperty("publishDate", start);
        item.addProperty("message", message);
        JsonArray recipients = new JsonArray();
        JsonObject recipient = new JsonObject();
        recipient.add("Name", c.store.child(child).get("Name"));
        recipients.add(recipient);
        item.add("recipients", recipients);
        return item;
    }

    /** Check-in/out: 551 + ChildReportModel while a report of the child awaits a signature; else the State changes. */
    static Reply checkIn(Call c) {
        JsonObject child = child(c, 1);
        for (JsonElement e : c.store.of("ChildReports", "ChildId", Set.of(Store.id(child)))) {
            JsonObject report = e.getAsJsonObject();
            if (!report.has("Signed") || !report.get("Signed").getAsBoolean()) {
                JsonObject model = new JsonObject();
                model.addProperty("ReportId", Store.str(report, "Id"));
                model.add("ReportType", report.get("ReportType"));
                model.addProperty("LokaliseKeyReportName", "child_report_" + Store.str(report, "ReportType"));
                model.addProperty("LokaliseKeyReportDescription", "child_report_sign_description");
                model.addProperty("childId", Store.id(child));
                return Reply.json(551, model);
            }
        }
        if (!String.valueOf(c.query("institutionid")).equals(Store.str(child, "InstitutionId"))) {
            throw Reply.fail(400);
        }
        child.addProperty("State", c.arg(2).equalsIgnoreCase("checkin") ? "CheckedIn" : "CheckedOut");
        return Reply.empty();
    }

    /** ?userid={childId}&reportid={ReportId}: the report counts as signed (the app sends no image). */
    static Reply saveSignature(Call c) {
        JsonObject user = c.user();
        JsonObject report = c.store.find("ChildReports", "Id", c.query("reportid"));
        if (report == null || !Store.str(report, "ChildId").equals(c.query("userid")) || !Store.childIds(user).contains(report.get("ChildId").getAsInt())) {
            throw Reply.fail(404);
        }
        report.addProperty("Signed", true);
        report.addProperty("SignedDate", Store.now());
        return Reply.empty();
    }

    static Reply childReportFile(Call c) {
        JsonObject user = c.self(1);
        JsonObject report = c.store.find("ChildReports", "Id", c.arg(2));
        if (report == null || !Store.childIds(user).contains(report.get("ChildId").getAsInt())) {
            throw Reply.fail(404);
        }
        return MediaApi.pdf(Store.str(report, "Title"));
    }

    /** CheckInContractOverviewTimeItem of the child: its CheckInTimes (seed) with the total overtime. */
    static Reply checkInTimes(Call c) {
        JsonObject child = child(c, 1);
        JsonObject out = new JsonObject();
        out.addProperty("Product", "Full time (41 h/week)");
        JsonArray times = c.store.of("CheckInTimes", "ChildId", Set.of(Store.id(child)));
        LocalDate from = lenientDate(c.query("startDate"));
        LocalDate to = lenientDate(c.query("endDate"));
        times.asList().removeIf(e -> {
            LocalDate d = LocalDate.parse(Store.str(e.getAsJsonObject(), "CheckInDate").substring(0, 10));
            return from != null && d.isBefore(from) || to != null && d.isAfter(to);
        });
        double overtime = 0;
        for (JsonElement e : times) {
            overtime += e.getAsJsonObject().get("OvertimeHours").getAsDouble();
        }
        out.addProperty("TotalOvertimeHours", overtime);
        out.add("CheckInTimes", times);
        return Reply.json(out);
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
        return Reply.json(Map.of("phone", String.valueOf(Store.str(user, "Phone")), "email", String.valueOf(Store.str(user, "Email"))));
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
