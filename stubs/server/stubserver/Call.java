// Stand-in for the app's backend (not the real service): one request as a handler of the stand-in server sees it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.Matcher;

/** Path arguments, query, JSON body, and the session (token -> user) of one request. */
final class Call {
    final Store store;
    private final HttpExchange ex;
    private final Matcher match;
    private final byte[] raw;
    private JsonObject json;
    private Map<String, String> parts;
    /** The file parts of a multipart body (after {@link #parts()}): name -> bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Call(HttpExchange ex, Matcher match, Store store) throws IOException {
        this.ex = ex;
        this.match = match;
        this.store = store;
        this.raw = ex.getRequestBody().readAllBytes();
    }

    /** Group {@code n} of the route's path regex. */
    String arg(int n) {
        return match.group(n);
    }

    int intArg(int n) {
        try {
            return Integer.parseInt(arg(n));
        } catch (NumberFormatException e) {
            throw Reply.fail(404);
        }
    }

    /** The first value of a query parameter, decoded, or null. */
    String query(String name) {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equalsIgnoreCase(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    /** Every value of a repeated query parameter (childIds=1&childIds=2). */
    List<String> queryAll(String name) {
        List<String> out = new ArrayList<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length > 1 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equalsIgnoreCase(name)) {
                out.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** The logged-on user, who must be a parent of the child whose id is path group {@code n}; else 403. */
    JsonObject parentOf(int n) {
        JsonObject user = user();
        if (!Store.childIds(user).contains(intArg(n))) {
            throw Reply.fail(403);
        }
        return user;
    }

    /** The body as a JSON array; else 400. */
    JsonArray bodyArray() {
        try {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Reply.fail(400);
        }
    }

    /** The parts of a multipart/form-data body: name -> text (parts with a filename: name -> "file:" + filename); 400 if not multipart. */
    Map<String, String> parts() {
        if (parts == null) {
            String type = String.valueOf(header("Content-Type"));
            int at = type.indexOf("boundary=");
            if (!type.startsWith("multipart/") || at < 0) {
                throw Reply.fail(400);
            }
            String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            parts = new LinkedHashMap<>();
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                if (name.group(3) != null) {
                    files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                }
                parts.put(name.group(1), name.group(3) != null ? "file:" + name.group(3)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    byte[] bytes() {
        return raw;
    }

    /** The body as a JSON object; an empty body is {}, anything else that is not an object is 400. */
    JsonObject body() {
        if (json == null) {
            try {
                String text = new String(raw, StandardCharsets.UTF_8);
                json = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Reply.fail(400);
            }
        }
        return json;
    }

    /** A body field as text, or null. */
    String str(String key) {
        return Store.str(body(), key);
    }

    boolean bool(String key) {
        return Boolean.parseBoolean(str(key));
    }

    /**
     * The session token: header X-SessionToken, else Authorization (Bearer), else a string field
     * SessionToken/sessionToken/token in the Assemble-Metadata header's JSON (media downloads).
     */
    String token() {
        String token = header("X-SessionToken");
        if (blank(token) && header("Authorization") != null) {
            token = header("Authorization").replaceFirst("(?i)^Bearer\\s+", "");
        }
        if (blank(token) && header("Assemble-Metadata") != null) {
            try {
                JsonObject meta = JsonParser.parseString(header("Assemble-Metadata")).getAsJsonObject();
                for (String key : List.of("SessionToken", "sessionToken", "token")) {
                    JsonElement value = meta.get(key);
                    if (value != null && value.isJsonPrimitive()) {
                        return value.getAsString();
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: no token there
            }
        }
        return blank(token) ? null : token.trim();
    }

    /** The logged-on user of this call's token; 401 without a valid one. */
    JsonObject user() {
        JsonObject user = store.session(token());
        if (user == null) {
            throw Reply.fail(401);
        }
        return user;
    }

    /** The logged-on user, who must be the user whose id is path group {@code n}; else 403. */
    JsonObject self(int n) {
        JsonObject user = user();
        if (Store.id(user) != intArg(n)) {
            throw Reply.fail(403);
        }
        return user;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }
}
