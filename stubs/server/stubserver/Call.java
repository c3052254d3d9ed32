// Stand-in for the app's backend (not the real service): one request as a handler of the stand-in server sees it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;

/** Path arguments, query, JSON body, and the session (token -> user) of one request. */
final class Call {
    final Store store;
    private final HttpExchange ex;
    private final Matcher match;
    private final byte[] raw;
    private JsonObject json;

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
