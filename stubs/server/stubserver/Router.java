// Stand-in for the app's backend (not the real service): routes each request of the stand-in server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Method + path regex -> handler. The host is ignored (every host resolves here), the query too;
 * paths match case-insensitively, with doubled and trailing slashes dropped. The regex groups are
 * the handler's {@link Call#arg}. Handlers run one at a time (they lock the store).
 */
final class Router implements HttpHandler {
    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private record Route(String method, Pattern path, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    Router on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex, Pattern.CASE_INSENSITIVE), handler));
        return this;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Reply reply;
        try {
            reply = dispatch(ex, path);
        } catch (Reply.Fail fail) {
            reply = fail.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Map.of("Message", String.valueOf(e)));
        }
        System.out.printf("[stub] %s %s -> %d%n", ex.getRequestMethod(), ex.getRequestURI(), reply.status);
        reply.send(ex);
    }

    private Reply dispatch(HttpExchange ex, String path) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher match = route.path.matcher(path);
            if (!match.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equalsIgnoreCase(ex.getRequestMethod())) {
                Call call = new Call(ex, match, store);
                synchronized (store) {
                    return route.handler.handle(call);
                }
            }
        }
        throw Reply.fail(pathKnown ? 405 : 404);
    }
}
