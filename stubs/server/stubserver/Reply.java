// Stand-in for the app's backend (not the real service): one HTTP reply of the stand-in server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A status, an optional body and extra headers. No body means an EMPTY reply (API.md §1.4). */
final class Reply {
    final int status;
    private final byte[] body;
    private final String contentType;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    /** 200 with the body as JSON (a Gson tree, a map, a string, a number...). */
    static Reply json(Object body) {
        return json(200, body);
    }

    static Reply json(int status, Object body) {
        return new Reply(status, Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** 200 with no body at all. */
    static Reply empty() {
        return status(200);
    }

    /** The status alone, no body. */
    static Reply status(int status) {
        return new Reply(status, null, null);
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, body, contentType);
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    void send(HttpExchange ex) throws IOException {
        headers.forEach(ex.getResponseHeaders()::set);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Thrown by a handler to answer with an error status: {@code throw Reply.fail(401)}. */
    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(Reply reply) {
            super("HTTP " + reply.status, null, false, false);
            this.reply = reply;
        }
    }

    /**
     * A failure carries a small {"Message": ...} body, as the real service's error replies do: the app's HTTP
     * stack (Volley on HttpURLConnection) reads an error reply through its body.
     */
    static Fail fail(int status) {
        return new Fail(json(status, Map.of("Message", "Request failed with status " + status)));
    }

    static Fail fail(int status, Object body) {
        return new Fail(json(status, body));
    }
}
