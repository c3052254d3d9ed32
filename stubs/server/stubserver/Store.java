// Stand-in for the app's backend (not the real service): the in-memory state of the stand-in server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        return new Store(resolve(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)), baseUrl).getAsJsonObject(), baseUrl);
    }

    private static final Pattern DAY_OFFSET = Pattern.compile("@([+-]?\\d+)(T\\d\\d:\\d\\d(:\\d\\d)?)?");

    /**
     * Seed values resolved at start: dates relative to today ("@0T08:30:00" is today 08:30, "@-2" two days
     * ago at midnight) and links back to this server ("url:/forms/x" is the URL-encoded absolute URL).
     */
    private static JsonElement resolve(JsonElement e, String baseUrl) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                kv.setValue(resolve(kv.getValue(), baseUrl));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i), baseUrl));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            if (e.getAsString().startsWith("url:/")) {
                return new JsonPrimitive(URLEncoder.encode(baseUrl + e.getAsString().substring(4), StandardCharsets.UTF_8));
            }
            Matcher m = DAY_OFFSET.matcher(e.getAsString());
            if (m.matches()) {
                String time = m.group(2) == null ? "T00:00:00" : m.group(3) == null ? m.group(2) + ":00" : m.group(2);
                return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + time);
            }
        }
        return e;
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

    private int lastId = 900_000;
    /** Uploaded files (profile pictures, attachments) by id, served back by the media endpoints. */
    final Map<String, byte[]> blobs = new HashMap<>();

    /** A fresh id for something posted. */
    int nextId() {
        return ++lastId;
    }

    /** The ids of the user's children. */
    static Set<Integer> childIds(JsonObject user) {
        Set<Integer> ids = new LinkedHashSet<>();
        array(user, "ChildIds").forEach(e -> ids.add(e.getAsInt()));
        return ids;
    }

    /** Copies of the elements of a top-level array whose int field {@code key} is one of {@code ids}. */
    JsonArray of(String list, String key, Set<Integer> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && ids.contains(v.getAsInt())) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** Removes the elements of a top-level array whose field {@code key} reads as {@code value}; false if none. */
    boolean remove(String list, String key, Object value) {
        return list(list).asList().removeIf(e -> String.valueOf(value).equalsIgnoreCase(str(e.getAsJsonObject(), key)));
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

    /** Ends every session of a user, as the service does when a session expires (for tests). */
    public synchronized void endSessions(String username) {
        JsonObject user = userNamed(username);
        sessions.values().removeIf(id -> user != null && id == id(user));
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
        JsonObject features = object("Features").deepCopy();
        if (user.has("Features")) { // the user's own customer configuration over the seed's
            user.getAsJsonObject("Features").entrySet().forEach(f -> features.add(f.getKey(), f.getValue()));
        }
        p.add("AppConfigurationSettings", features);
        JsonArray children = new JsonArray();
        Set<Integer> childIds = new HashSet<>();
        for (JsonElement id : array(user, "ChildIds")) {
            JsonObject child = child(id.getAsInt()).deepCopy();
            childIds.add(id(child));
            child.add("Institution", find("Institutions", "InstitutionId", child.get("InstitutionId").getAsInt()));
            if (!child.has("AppConfigurationSettings")) {
                // the customer's features, less those the seed switches off for this child ("FeaturesOff")
                JsonObject childFeatures = features.deepCopy();
                array(child, "FeaturesOff").forEach(key -> childFeatures.remove(key.getAsString()));
                child.add("AppConfigurationSettings", childFeatures);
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
        JsonArray childBadges = new JsonArray();
        for (int child : childIds) {
            int unread = 0;
            for (JsonElement e : list("Feed")) {
                JsonObject item = e.getAsJsonObject();
                if (array(item, "RecipientUserIds").contains(new JsonPrimitive(child)) && !array(item, "ReadBy").contains(user.get("Id"))) {
                    unread++;
                }
            }
            JsonObject badge = new JsonObject();
            badge.addProperty("ChildId", child);
            badge.addProperty("Count", unread);
            childBadges.add(badge);
        }
        badges.add("Children", childBadges);
        badges.addProperty("UnreadNemPostCount", unreadMail);
        p.add("BadgeCounts", badges);
        JsonObject terms = object("ConditionsOfUse");
        p.add("ConditionsOfUseText", terms.get("Text"));
        p.add("ConditionsOfUseId", terms.get("Id"));
        p.addProperty("ConditionsOfUseAcceptedStatus", str(terms, "Id").equals(str(user, "AcceptedConditionsOfUseId")));
        JsonArray nemPlads = new JsonArray();
        for (JsonElement e : children) {
            JsonObject n = new JsonObject();
            for (String key : new String[] {"Id", "Name", "InstitutionId"}) {
                n.add(key, e.getAsJsonObject().get(key));
            }
            nemPlads.add(n);
        }
        p.add("ChildrenNemPlads", nemPlads);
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

    /** A JSON object of key/value pairs: a JsonElement as is, text, numbers and booleans as primitives, other values through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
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
