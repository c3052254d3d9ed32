// Stand-in for the app's backend (not the real service): the in-memory state of the stand-in server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The seed (stubs/seed.json) as a Gson tree that the handlers read and change in place: what is
 * posted or put is stored here and read back on the next GET. Sessions, device instances and
 * one-time codes live beside it. Handlers run under this object's lock (see Router).
 */
public final class Store {
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).disableHtmlEscaping().create();
    /** How long a one-time code holds: -Dstub.code.seconds, default 600. */
    private static final long CODE_LIFETIME_MS = Long.getLong("stub.code.seconds", 600) * 1000;

    private record Code(String value, long expires) {}

    private final JsonObject data;
    private final String baseUrl;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> instances = new HashSet<>();
    private final Map<Integer, Code> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(JsonObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    static Store load(Path seed, String baseUrl) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject(), baseUrl);
    }

    /** An absolute URL back to this server, for server-supplied links: url("/x") = https://webapi2.municipality.example/x */
    public String url(String path) {
        return baseUrl + path;
    }

    /** A top-level array of the seed ("Users", "Feed", "Mail", ...), created empty if absent. */
    public synchronized JsonArray list(String name) {
        return array(data, name);
    }

    /** A top-level object of the seed ("Branding", "Features", "ConditionsOfUse"). */
    public synchronized JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    /** The first element of a top-level array whose field {@code key} reads as {@code value}, or null. */
    public synchronized JsonObject find(String list, String key, Object value) {
        for (JsonElement e : list(list)) {
            if (String.valueOf(value).equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(int id) {
        return find("Users", "Id", id);
    }

    public JsonObject userNamed(String username) {
        return username == null ? null : find("Users", "Username", username.trim());
    }

    public JsonObject child(int id) {
        return find("Children", "Id", id);
    }

    // --- sessions, devices and one-time codes ---

    String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        sessions.put(token, id(user));
        return token;
    }

    JsonObject session(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : user(id);
    }

    String newInstance() {
        String guid = UUID.randomUUID().toString();
        instances.add(guid);
        return guid;
    }

    void approve(JsonObject user, String guid, String name) {
        instances.add(guid);
        JsonObject approval = new JsonObject();
        approval.addProperty("InstanceGuid", guid);
        approval.addProperty("ApprovalName", name);
        approval.addProperty("ApprovedDate", now());
        put(array(user, "ApprovedInstances"), "InstanceGuid", approval);
    }

    /** A user who requires the device challenge may log on without it only from an approved instance. */
    boolean needsChallenge(JsonObject user, String guid) {
        if (!user.has("RequireDeviceChallenge") || !user.get("RequireDeviceChallenge").getAsBoolean()) {
            return false;
        }
        for (JsonElement e : array(user, "ApprovedInstances")) {
            if (guid != null && guid.equalsIgnoreCase(str(e.getAsJsonObject(), "InstanceGuid"))) {
                return false;
            }
        }
        return true;
    }

    String newCode(JsonObject user) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(id(user), new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        return code;
    }

    /** 200 when {@code given} is the user's pending code (then used up), 410 when it expired, else 403. */
    int useCode(JsonObject user, String given) {
        Code code = codes.get(id(user));
        if (code == null || given == null || !code.value.equals(given.trim())) {
            return 403;
        }
        codes.remove(id(user));
        return System.currentTimeMillis() >= code.expires ? 410 : 200;
    }

    /** The pending one-time code of a user (also logged when made), for tests; null if none. */
    public synchronized String challengeCode(String username) {
        JsonObject user = userNamed(username);
        Code code = user == null ? null : codes.get(id(user));
        return code == null ? null : code.value;
    }

    // --- read models ---

    /** Profile (API.md A.1) of a user: the user's fields, children with institution and features, threads, badges, terms. */
    JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String key : new String[] {"Id", "Name", "DisplayName", "Username", "ProfileImageUrl"}) {
            if (user.has(key)) {
                p.add(key, user.get(key));
            }
        }
        p.add("AppConfigurationSettings", object("Features"));
        JsonArray children = new JsonArray();
        Set<Integer> childIds = new HashSet<>();
        for (JsonElement id : array(user, "ChildIds")) {
            JsonObject child = child(id.getAsInt()).deepCopy();
            childIds.add(id(child));
            child.add("Institution", find("Institutions", "InstitutionId", child.get("InstitutionId").getAsInt()));
            if (!child.has("AppConfigurationSettings")) {
                child.add("AppConfigurationSettings", object("Features"));
            }
            children.add(child);
        }
        p.add("Children", children);
        JsonArray threads = new JsonArray();
        JsonArray threadBadges = new JsonArray();
        for (JsonElement e : list("Messenger")) {
            JsonObject thread = e.getAsJsonObject().deepCopy();
            if (childIds.contains(thread.get("ObjectId").getAsInt())) {
                thread.remove("Posts");
                threads.add(thread);
                JsonObject badge = new JsonObject();
                badge.add("ThreadId", thread.get("ChatId"));
                badge.addProperty("UnreadMessagesCount", thread.has("HasUnreadMessage") && thread.get("HasUnreadMessage").getAsBoolean() ? 1 : 0);
                threadBadges.add(badge);
            }
        }
        p.add("MessengerThreads", threads);
        int unreadMail = 0;
        for (JsonElement e : list("Mail")) {
            JsonObject mail = e.getAsJsonObject();
            if (id(user) == mail.get("UserId").getAsInt() && mail.get("MailFolder").getAsInt() == 2 && !mail.get("MailOpened").getAsBoolean()) {
                unreadMail++;
            }
        }
        JsonObject badges = new JsonObject();
        badges.add("MessengerThreads", threadBadges);
        badges.add("Children", new JsonArray());
        badges.addProperty("UnreadNemPostCount", unreadMail);
        p.add("BadgeCounts", badges);
        JsonObject terms = object("ConditionsOfUse");
        p.add("ConditionsOfUseText", terms.get("Text"));
        p.add("ConditionsOfUseId", terms.get("Id"));
        p.addProperty("ConditionsOfUseAcceptedStatus", str(terms, "Id").equals(str(user, "AcceptedConditionsOfUseId")));
        p.add("ChildrenNemPlads", new JsonArray());
        return p;
    }

    // --- small JSON helpers ---

    static int id(JsonObject o) {
        return o.get("Id").getAsInt();
    }

    /** A field as text (a nested object or array as its JSON), or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The array field {@code key} of {@code o}, created empty if absent. */
    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** Adds {@code item} to {@code list}, replacing the elements with the same value of field {@code key}. */
    static void put(JsonArray list, String key, JsonObject item) {
        String value = str(item, key);
        list.asList().removeIf(e -> value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key)));
        list.add(item);
    }

    /** A GenericText with plain text (API.md A.3). */
    static JsonObject text(String plain) {
        JsonObject t = new JsonObject();
        t.addProperty("PlainText", plain);
        return t;
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern(DATE_FORMAT));
    }
}
