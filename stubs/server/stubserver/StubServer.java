// Stand-in for the app's backend (not the real service): the stand-in HTTPS server, in-process or alone.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTPS on 127.0.0.1:443 (com.sun.net.httpserver), answering every host of the app (stubs/hosts)
 * from the in-memory {@link Store} seeded by stubs/seed.json.
 * <p>
 * In-process (tests, start): {@code StubServer.start()} once per JVM (later calls return the same
 * server), {@code server.store()} for the state, {@code stop()}. Alone: stubs/run-server.sh.
 * <p>
 * System properties (paths relative to the working dir, the project root):
 * stub.host (127.0.0.1), stub.port (443), stub.keystore (target/stub-tls/server.p12, made by
 * stubs/make-tls.sh when missing), stub.keystore.password (changeit), stub.seed (stubs/seed.json),
 * stub.code.seconds (600: lifetime of a one-time code).
 */
public final class StubServer {
    private static StubServer running;

    private final HttpsServer http;
    private final ExecutorService pool;
    private final Store store;

    private StubServer(String host, int port, Path keystore, char[] password, Path seed) throws Exception {
        String base = "https://webapi2.municipality.example" + (port == 443 ? "" : ":" + port);
        store = Store.load(seed, base);
        Router router = new Router(store);
        SessionApi.register(router);
        FeedApi.register(router);
        MediaApi.register(router);
        ContactApi.register(router);
        AttendanceApi.register(router);
        PlaydateApi.register(router);
        FormApi.register(router);
        SettingsApi.register(router);
        NemPladsApi.register(router);
        http = HttpsServer.create();
        http.setHttpsConfigurator(new HttpsConfigurator(tls(keystore, password)));
        try {
            http.bind(new InetSocketAddress(host, port), 50);
        } catch (BindException e) {
            throw new IOException(host + ":" + port + " is taken: is stubs/run-server.sh running, or is this class loaded twice (one copy per Robolectric sandbox)?", e);
        }
        http.createContext("/", router);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server once per JVM (class loader) and returns it; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                Path keystore = Path.of(System.getProperty("stub.keystore", "target/stub-tls/server.p12"));
                if (!Files.exists(keystore) && System.getProperty("stub.keystore") == null) {
                    new ProcessBuilder("bash", "stubs/make-tls.sh", ".").inheritIO().start().waitFor();
                }
                running = new StubServer(System.getProperty("stub.host", "127.0.0.1"),
                        Integer.getInteger("stub.port", 443), keystore,
                        System.getProperty("stub.keystore.password", "changeit").toCharArray(),
                        Path.of(System.getProperty("stub.seed", "stubs/seed.json")));
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start: " + e.getMessage(), e);
            }
        }
        return running;
    }

    public Store store() {
        return store;
    }

    public InetSocketAddress address() {
        return http.getAddress();
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /** No provider named: under Robolectric this is Conscrypt, and a server on SunJSSE breaks there (BUILD-RECIPE §7). */
    private static SSLContext tls(Path keystore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        System.out.println("[stub] stand-in backend listening on https://" + server.address().getHostString() + ":"
                + server.address().getPort() + " for every host in stubs/hosts");
        for (JsonElement e : server.store().list("Users")) {
            JsonObject user = e.getAsJsonObject();
            boolean challenge = user.has("RequireDeviceChallenge") && user.get("RequireDeviceChallenge").getAsBoolean();
            System.out.println("[stub] user " + Store.str(user, "Username") + " / password " + Store.str(user, "Password")
                    + (challenge ? "  (unknown device: 409, then the one-time code is logged here)" : ""));
        }
        Thread.currentThread().join();
    }
}
