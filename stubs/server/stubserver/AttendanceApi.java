// Stand-in for the app's backend (not the real service): attendance, pickup, daily messages, pin code, absence, holiday/vacation periods (API.md 2.9-2.10).
package stubserver;

import static stubserver.Store.array;
import static stubserver.Store.childIds;
import static stubserver.Store.id;
import static stubserver.Store.obj;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Per-child registrations kept in the store's lists Attendance, Schedules, DailyMessages, Absences, HolidayPeriods, VacationPeriods. */
final class AttendanceApi {
    private AttendanceApi() {}

    static void register(Router r) {
        r.on("GET", "/users/(\\d+)/schedule/attendanceWeeks/(\\d+)", AttendanceApi::weeks)
                .on("POST", "/users/schedule/cancelAttendance", AttendanceApi::cancel)
                .on("GET", "/users/(\\d+)/schedule(/expandedschedule/\\d+)?", c -> Reply.json(schedule(c)))
                .on("PUT", "/users/(\\d+)/schedule/weeks/order", AttendanceApi::weekOrder)
                .on("POST", "/users/(\\d+)/schedule/weeks", c -> Reply.json(putIn(c, schedule(c), "RecurringAttendance", "Weeks", null)))
                .on("PUT", "/users/(\\d+)/schedule/weeks/(\\d+)", c -> Reply.json(putIn(c, schedule(c), "RecurringAttendance", "Weeks", c.arg(2))))
                .on("DELETE", "/users/(\\d+)/schedule/weeks/(\\d+)", c -> removeIn(schedule(c).getAsJsonObject("RecurringAttendance"), "Weeks", c.arg(2)))
                .on("POST", "/users/(\\d+)/schedule/overrides", c -> Reply.json(putIn(c, schedule(c), null, "Overrides", null)))
                .on("DELETE", "/users/(\\d+)/schedule/overrides/(\\d+)", c -> removeIn(schedule(c), "Overrides", c.arg(2)))
                .on("GET", "/users/(\\d+)/schedule/pickuppersons/(\\d+)", AttendanceApi::pickupOptions)
                .on("GET", "/institutions/(\\d+)/openinghours", AttendanceApi::openingHours)
                .on("GET", "/users/(\\d+)/GetPickupPersons", c -> Reply.json(c.self(1).has("PickupPersons") ? c.self(1).get("PickupPersons") : new JsonArray()))
                .on("GET", "/users/(\\d+)/dailymessages", c -> Reply.json(c.store.of("DailyMessages", "UserId", Set.of(FeedApi.child(c, 1).get("Id").getAsInt()))))
                .on("POST", "/users/(\\d+)/dailymessages", AttendanceApi::dailyMessage)
                .on("POST", "/pincode/generate", AttendanceApi::generatePin)
                .on("GET", "/pincode/generationdate/(\\d+)/([^/]+)", AttendanceApi::pinDate)
                .on("POST", "/users/(\\d+)/absence", AttendanceApi::postAbsence)
                .on("PUT", "/absence/(\\d+)", AttendanceApi::putAbsence)
                .on("DELETE", "/absence/(\\d+)", c -> {
                    c.store.list("Absences").remove(absence(c));
                    return Reply.empty();
                })
                .on("GET", "/users/(\\d+)/absence", AttendanceApi::absences)
                .on("GET", "/users/(\\d+)/absence/GetFutureAbsenceExists", c -> Reply.json(futureAbsence(c.store, FeedApi.child(c, 1).get("Id").getAsInt(), c.query("type"))))
                .on("GET", "/users/(\\d+)/vacationperiods", AttendanceApi::vacationPeriods)
                .on("PUT", "/users/(\\d+)/vacationperiods/(\\d+)", AttendanceApi::putVacationPeriod)
                .on("GET", "/users/(\\d+)/holidayperiods", AttendanceApi::holidayPeriods)
                .on("POST", "/users/(\\d+)/holidayperiods/(\\d+)", AttendanceApi::careRequirements);
    }

    // --- attendance (new) ---

    /** The child's booking/override of a day (yyyy-MM-dd) in the store's Attendance, or null. */
    static JsonObject booking(Store store, int child, String day) {
        for (JsonElement e : store.list("Attendance")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("ChildId").getAsInt() == child && str(b, "Date").startsWith(day)) {
                return b;
            }
        }
        return null;
    }

    /** AttendanceOverviewWeek[] from this week on (?skip weeks, ?limit weeks), weekdays only; the actions follow each day's booking. */
    static Reply weeks(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        int skip = c.query("skip") == null ? 0 : Integer.parseInt(c.query("skip"));
        int limit = Math.min(52, c.query("limit") == null ? 8 : Integer.parseInt(c.query("limit")));
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(skip);
        JsonArray weeks = new JsonArray();
        for (int w = 0; w < limit; w++, monday = monday.plusWeeks(1)) {
            JsonArray days = new JsonArray();
            for (int d = 0; d < 5; d++) {
                LocalDate date = monday.plusDays(d);
                JsonObject b = booking(c.store, id(child), date.toString());
                JsonObject day = new JsonObject();
                day.addProperty("Date", date + "T00:00:00");
                JsonArray replacements = new JsonArray();
                JsonArray actions = new JsonArray();
                boolean past = date.isBefore(LocalDate.now());
                if (b == null) {
                    day.addProperty("LokaliseKey", "Attendance_NoAttendance");
                    if (!past) {
                        actions.add(action("Book", "Action_Book", "2E8B57"));
                    }
                } else {
                    boolean override = "Override".equals(str(b, "Kind"));
                    day.addProperty("LokaliseKey", override ? "Attendance_ExtraBook_Approved" : "Attendance_form");
                    replacements.add(str(b, "From").substring(11, 16));
                    replacements.add(str(b, "To").substring(11, 16));
                    if (!past) {
                        actions.add(action("Override", "Action_Override", "3478F8"));
                        actions.add(action(override ? "DeleteOverride" : "DeleteBooking", override ? "Action_DeleteOverride" : "Action_DeleteBooking", "FF0000"));
                    }
                }
                day.add("Replacements", replacements);
                day.add("ActionType", actions);
                JsonObject media = obj("MediaId", b == null ? "attendance-none" : "attendance-booked", "MediaSource", "Icon");
                day.add("Media", media);
                days.add(day);
            }
            JsonObject week = obj("WeekNumber", monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), "AttendanceDays", days);
            weeks.add(week);
        }
        return Reply.json(weeks);
    }

    private static JsonObject action(String action, String key, String color) {
        JsonObject a = obj("Action", action, "LokaliseKey", key, "MediaId", "attendance-" + action.toLowerCase(),
                "MediaSource", "Icon", "Color", color);
        return a;
    }

    /** Stores a booking/override from the attendance form's values (FormApi): ChildId, Date, ActionType, From, To. */
    static void saveBooking(Call c, Map<String, String> v) {
        JsonObject user = c.user();
        int child = Integer.parseInt(String.valueOf(v.get("ChildId")));
        String day = String.valueOf(v.get("Date")).substring(0, 10);
        String from = v.get("From");
        String to = v.get("To");
        if (!childIds(user).contains(child) || from == null || to == null || time(from).compareTo(time(to)) >= 0) {
            throw Reply.fail(400, FormApi.error("Attendance", "The time from must be before the time to."));
        }
        JsonObject old = booking(c.store, child, day);
        if (old != null) {
            c.store.list("Attendance").remove(old);
        }
        JsonObject b = obj("ChildId", child, "Date", day + "T00:00:00",
                "Kind", "Override".equalsIgnoreCase(v.get("ActionType")) ? "Override" : "Book", "From", day + "T" + time(from),
                "To", day + "T" + time(to));
        c.store.list("Attendance").add(b);
    }

    /** HH:mm:ss of a time or date-time value. */
    static String time(String value) {
        String t = value.contains("T") ? value.substring(value.indexOf('T') + 1) : value;
        return (t + ":00:00").substring(0, 8);
    }

    /** {date, childId, action: DeleteBooking|DeleteOverride}: removes that registration. */
    static Reply cancel(Call c) {
        JsonObject user = c.user();
        String child = c.str("childId");
        String date = c.str("date");
        if (child == null || date == null || !childIds(user).contains(Integer.parseInt(child))) {
            throw Reply.fail(400);
        }
        JsonObject b = booking(c.store, Integer.parseInt(child), date.substring(0, 10));
        String kind = "DeleteOverride".equals(c.str("action")) ? "Override" : "Book";
        if (b == null || !kind.equals(str(b, "Kind"))) {
            throw Reply.fail(404);
        }
        c.store.list("Attendance").remove(b);
        return Reply.empty();
    }

    // --- schedule (old pickup) ---

    /** The child's Schedule (A.7), kept in Schedules by ChildId (created from the seed's ScheduleTemplate). */
    static JsonObject schedule(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonObject s = c.store.find("Schedules", "ChildId", id(child));
        if (s == null) {
            s = c.store.object("ScheduleTemplate").deepCopy();
            s.addProperty("ChildId", id(child));
            c.store.list("Schedules").add(s);
        }
        return s;
    }

    /** Adds (id null: a new Id) or replaces an element of s[.inner].list from the body; returns it. */
    static JsonObject putIn(Call c, JsonObject s, String inner, String list, String id) {
        JsonObject owner = inner == null ? s : s.getAsJsonObject(inner);
        JsonObject item = c.body().deepCopy();
        item.addProperty("Id", id == null ? c.store.nextId() : Integer.parseInt(id));
        JsonArray items = array(owner, list);
        if (id == null) {
            items.add(item);
            return item;
        }
        for (int i = 0; i < items.size(); i++) { // a replaced element keeps its place
            if (id.equals(str(items.get(i).getAsJsonObject(), "Id"))) {
                items.set(i, item);
                return item;
            }
        }
        throw Reply.fail(404);
    }

    private static boolean removed(JsonObject owner, String list, String id) {
        return array(owner, list).asList().removeIf(e -> id.equals(str(e.getAsJsonObject(), "Id")));
    }

    static Reply removeIn(JsonObject owner, String list, String id) {
        if (!removed(owner, list, id)) {
            throw Reply.fail(404);
        }
        return Reply.empty();
    }

    /** {Order:[weekId…]}: the weeks in that order (all of them, or 400). */
    static Reply weekOrder(Call c) {
        JsonArray weeks = array(schedule(c).getAsJsonObject("RecurringAttendance"), "Weeks");
        JsonArray order = c.body().has("Order") ? c.body().getAsJsonArray("Order") : new JsonArray();
        JsonArray sorted = new JsonArray();
        for (JsonElement id : order) {
            weeks.forEach(w -> {
                if (id.getAsString().equals(str(w.getAsJsonObject(), "Id"))) {
                    sorted.add(w);
                }
            });
        }
        if (sorted.size() != weeks.size()) {
            throw Reply.fail(400);
        }
        schedule(c).getAsJsonObject("RecurringAttendance").add("Weeks", sorted);
        return Reply.empty();
    }

    static Reply pickupOptions(Call c) {
        JsonObject s = schedule(c);
        JsonObject o = obj("PickupPersons", array(s, "PickupPersonList"), "Buses", array(s, "BusList"),
                "AfternoonActivities", array(s, "AfternoonActivities"));
        return Reply.json(o);
    }

    static Reply openingHours(Call c) {
        c.user();
        if (c.store.find("Institutions", "InstitutionId", c.arg(1)) == null) {
            throw Reply.fail(404);
        }
        return Reply.json(Map.of("InstitutionId", c.intArg(1), "OpeningDays", c.store.object("ScheduleTemplate").get("OpeningDays")));
    }

    // --- daily messages, pin code ---

    /** {UserId, Message, date}: one message per child and day; Message "" deletes it. EMPTY. */
    static Reply dailyMessage(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        String date = c.str("date") != null ? c.str("date") : c.str("Date");
        if (date == null || date.length() < 10) {
            throw Reply.fail(400);
        }
        c.store.list("DailyMessages").asList().removeIf(e -> e.getAsJsonObject().get("UserId").getAsInt() == id(child)
                && str(e.getAsJsonObject(), "Date").startsWith(date.substring(0, 10)));
        String text = c.str("Message");
        if (text != null && !text.isBlank()) {
            JsonObject m = obj("UserId", id(child), "Date", date.substring(0, 10) + "T00:00:00", "Message", text);
            c.store.list("DailyMessages").add(m);
        }
        return Reply.empty();
    }

    /** {ProxyObjectId, PinCodeType}: a new 4-digit code for the user or a child; {PinCode, Created}. */
    static Reply generatePin(Call c) {
        JsonObject user = c.user();
        String proxy = c.str("ProxyObjectId");
        if (proxy == null || !(proxy.equals(str(user, "Id")) || childIds(user).contains(Integer.parseInt(proxy)))) {
            throw Reply.fail(400);
        }
        JsonObject pin = obj("Key", proxy + "/" + c.str("PinCodeType"),
                "PinCode", String.format("%04d", (int) (Math.random() * 10000)), "Created", Store.now());
        Store.put(c.store.list("PinCodes"), "Key", pin);
        return Reply.json(Map.of("PinCode", str(pin, "PinCode"), "Created", str(pin, "Created")));
    }

    static Reply pinDate(Call c) {
        c.user();
        JsonObject pin = c.store.find("PinCodes", "Key", c.arg(1) + "/" + c.arg(2));
        JsonObject out = new JsonObject();
        out.add("Data", pin == null ? null : pin.get("Created"));
        return Reply.json(out);
    }

    // --- absence ---

    static boolean futureAbsence(Store store, int child, String type) {
        String today = LocalDate.now() + "T00:00:00";
        for (JsonElement e : store.of("Absences", "UserId", Set.of(child))) {
            JsonObject a = e.getAsJsonObject();
            if (String.valueOf(type).equalsIgnoreCase(str(a, "Type")) && str(a, "LastAbsentDay").compareTo(today) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject absence(Call c) {
        JsonObject user = c.user();
        JsonObject a = c.store.find("Absences", "Id", c.arg(1));
        if (a == null || !childIds(user).contains(a.get("UserId").getAsInt())) {
            throw Reply.fail(404);
        }
        return a;
    }

    /** Checks an AbsenceData body and copies its fields onto {@code a}. */
    private static JsonObject fill(Call c, JsonObject a) {
        String type = c.str("Type");
        String first = c.str("FirstAbsentDay");
        String last = c.str("LastAbsentDay") == null ? first : c.str("LastAbsentDay");
        if (!"Illness".equals(type) && !"DayOff".equals(type) || first == null || last.compareTo(first) < 0) {
            throw Reply.fail(400);
        }
        a.addProperty("Type", type);
        a.addProperty("FirstAbsentDay", first.length() == 10 ? first + "T00:00:00" : first);
        a.addProperty("LastAbsentDay", last.length() == 10 ? last + "T00:00:00" : last);
        a.addProperty("Comment", c.str("Comment"));
        a.addProperty("Cause", c.str("Cause"));
        return a;
    }

    static Reply postAbsence(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonObject a = obj("Id", c.store.nextId(), "UserId", id(child));
        fill(c, a);
        a.addProperty("Date", Store.now());
        c.store.list("Absences").add(a);
        return Reply.json(a);
    }

    static Reply putAbsence(Call c) {
        fill(c, absence(c));
        return Reply.empty();
    }

    /** Vacation[] / Illness[] of the child by ?type. */
    static Reply absences(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.of("Absences", "UserId", Set.of(id(child)))) {
            if (c.query("type") == null || c.query("type").equalsIgnoreCase(str(e.getAsJsonObject(), "Type"))) {
                out.add(e);
            }
        }
        return Reply.json(out);
    }

    // --- vacation and holiday periods ---

    /** VacationPeriodWrapper[] {ChildId, VacationPeriods} for the user's children. */
    static Reply vacationPeriods(Call c) {
        JsonObject user = c.self(1);
        JsonArray out = new JsonArray();
        for (int child : childIds(user)) {
            JsonArray periods = new JsonArray();
            for (JsonElement e : c.store.of("VacationPeriods", "ChildId", Set.of(child))) {
                periods.add(withAllDays(e.getAsJsonObject()));
            }
            JsonObject w = obj("ChildId", child, "VacationPeriods", periods);
            out.add(w);
        }
        return Reply.json(out);
    }

    /** A copy of the period whose Days hold every day from StartDate to EndDate, each with its chosen InstitutionId or 0. */
    private static JsonObject withAllDays(JsonObject period) {
        JsonObject p = period.deepCopy();
        JsonArray days = new JsonArray();
        LocalDate end = LocalDate.parse(str(p, "EndDate").substring(0, 10));
        for (LocalDate d = LocalDate.parse(str(p, "StartDate").substring(0, 10)); !d.isAfter(end); d = d.plusDays(1)) {
            JsonObject day = obj("Date", d + "T00:00:00", "InstitutionId", 0);
            for (JsonElement g : array(period, "Days")) {
                if (String.valueOf(str(g.getAsJsonObject(), "Date")).startsWith(d.toString())) {
                    day.add("InstitutionId", g.getAsJsonObject().get("InstitutionId"));
                }
            }
            days.add(day);
        }
        p.add("Days", days);
        return p;
    }

    /** A JSON array of VacationPeriodDayModel {Date, InstitutionId}: the period's chosen days, within the period. EMPTY. */
    static Reply putVacationPeriod(Call c) {
        JsonObject user = c.user();
        JsonObject period = c.store.find("VacationPeriods", "VacationPeriodId", c.arg(2));
        if (period == null || !childIds(user).contains(period.get("ChildId").getAsInt())) {
            throw Reply.fail(404);
        }
        JsonArray days = c.bodyArray();
        for (JsonElement d : days) {
            String date = str(d.getAsJsonObject(), "Date");
            if (date == null || date.length() < 10 || date.substring(0, 10).compareTo(str(period, "StartDate").substring(0, 10)) < 0
                    || date.substring(0, 10).compareTo(str(period, "EndDate").substring(0, 10)) > 0) {
                throw Reply.fail(400);
            }
        }
        period.add("Days", days);
        return Reply.empty();
    }

    static Reply holidayPeriods(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.list("HolidayPeriods")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonObject answers = p.has("Answers") ? p.getAsJsonObject("Answers") : new JsonObject();
            p.remove("Answers");
            JsonArray days = new JsonArray();
            JsonArray given = answers.has(str(child, "Id")) ? answers.getAsJsonArray(str(child, "Id")) : new JsonArray();
            LocalDate end = LocalDate.parse(str(p, "HolidayEnd").substring(0, 10));
            for (LocalDate d = LocalDate.parse(str(p, "HolidayStart").substring(0, 10)); !d.isAfter(end); d = d.plusDays(1)) {
                // a weekday without opening hours (openingHours) is a day the institution is closed
                boolean open = false;
                for (JsonElement o : c.store.object("ScheduleTemplate").getAsJsonArray("OpeningDays")) {
                    open |= o.getAsJsonObject().get("DayOfWeek").getAsInt() == d.getDayOfWeek().getValue();
                }
                JsonObject day = obj("Date", d + "T00:00:00", "HolidayType", open ? "NoReply" : "Closed", "DefaultFrom", d + "T08:00:00",
                        "DefaultTo", d + "T16:00:00");
                for (JsonElement g : given) {
                    if (str(g.getAsJsonObject(), "Date").startsWith(d.toString())) {
                        g.getAsJsonObject().entrySet().forEach(kv -> day.add(kv.getKey(), kv.getValue()));
                    }
                }
                days.add(day);
            }
            p.add("CareRequirements", days);
            p.addProperty("IsComplete", answers.has(str(child, "Id")));
            out.add(p);
        }
        return Reply.json(out);
    }

    /** A JSON array of AddCareRequirements {Date, HolidayType, From, To} for the period's days, kept per child. EMPTY. */
    static Reply careRequirements(Call c) {
        JsonObject child = FeedApi.child(c, 1);
        JsonObject period = c.store.find("HolidayPeriods", "Id", c.arg(2));
        if (period == null) {
            throw Reply.fail(404);
        }
        if (Store.now().compareTo(str(period, "Deadline")) > 0) {
            throw Reply.fail(400);
        }
        List<String> types = List.of("NoReply", "Require", "Closed", "Vacation");
        JsonArray days = c.bodyArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement d : days) {
            JsonObject day = d.getAsJsonObject();
            String date = str(day, "Date");
            if (date == null || !types.contains(str(day, "HolidayType")) || date.compareTo(str(period, "HolidayStart").substring(0, 10)) < 0
                    || date.substring(0, 10).compareTo(str(period, "HolidayEnd").substring(0, 10)) > 0 || seen.contains(date)) {
                throw Reply.fail(400);
            }
            seen.add(date);
        }
        if (!period.has("Answers")) {
            period.add("Answers", new JsonObject());
        }
        period.getAsJsonObject("Answers").add(str(child, "Id"), days);
        return Reply.empty();
    }
}
