package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to (business API, ML cloud, downloads, licence), on this machine only.
 * One program: HTTPS on port 8443 (the port the code's URLs name) and plain HTTP on 8080, the same routes on both.
 * The host names reach it through the hosts file (-Djdk.net.hosts.file=stubs/hosts); the address it binds comes
 * from -Dstubs.bind (default 127.0.0.1). Start from the repository root with Gson beside the classes:
 * java -cp target/classes:GSON_JAR stubserver.StubServer
 */
public final class StubServer {
    public static final String KEYSTORE = "stubs/tls/server.p12";

    private static final String RUNNING_KEY = "stubs.running";

    private static StubServer running;

    private static Runnable stopper;

    private final HttpsServer https;

    private final HttpServer http;

    private StubServer(String bind, int httpsPort, int httpPort) throws Exception {
        https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(bind, httpPort), 0);
        route("/", exchange -> {
            for (RootHandler handler : rootHandlers) {
                if (handler.handle(exchange)) {
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no route");
        });
        DownloadRoutes.register(this);
        LicenceRoutes.register(this);
        BusinessRoutes.register(this);
        MlRoutes.register(this);
        https.setExecutor(Executors.newCachedThreadPool());
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts the server once per class loader (tests call this); later calls return the running one. A server that
     * another Robolectric sandbox of this JVM started is stopped first, so that each sandbox gets its own.
     */
    public static synchronized StubServer ensureStarted() {
        if (running == null || System.getProperties().get(RUNNING_KEY) != stopper) {
            try {
                Object previous = System.getProperties().get(RUNNING_KEY);
                if (previous instanceof Runnable) {
                    ((Runnable) previous).run();
                }
                running = new StubServer(System.getProperty("stubs.bind", "127.0.0.1"), 8443, 8080);
                running.https.start();
                running.http.start();
                StubServer started = running;
                stopper = () -> {
                    started.https.stop(0);
                    started.http.stop(0);
                };
                System.getProperties().put(RUNNING_KEY, stopper);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return running;
    }

    /** Base URL of the plain HTTP side, for URLs the server hands out. */
    public static String httpBase() {
        return "http://" + System.getProperty("stubs.bind", "127.0.0.1") + ":8080";
    }

    /**
     * Requests to the bare root "/" (clients whose configured URL is the server itself) go to these
     * in turn; the first that returns true has answered, else 404.
     */
    public interface RootHandler {
        boolean handle(HttpExchange exchange) throws IOException;
    }

    private final List<RootHandler> rootHandlers = new CopyOnWriteArrayList<>();

    public void rootRoute(RootHandler handler) {
        rootHandlers.add(handler);
    }

    public void route(String path, HttpHandler handler) {
        https.createContext(path, handler);
        http.createContext(path, handler);
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        initJdkTls(context);
        return context;
    }

    /**
     * The server always speaks the JDK's own TLS. Under Robolectric, Conscrypt may be installed as
     * the first security provider; the JDK's TLS classes then fail to initialise (Conscrypt has no
     * binary-field EC curves). So they are initialised once here with Conscrypt set aside.
     */
    private static synchronized void initJdkTls(SSLContext context) {
        Provider[] providers = Security.getProviders();
        List<Provider> removed = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass().getName().startsWith("org.conscrypt")) {
                removed.add(providers[i]);
                positions.add(i + 1);
            }
        }
        try {
            for (Provider provider : removed) {
                Security.removeProvider(provider.getName());
            }
            context.createSSLEngine();
        } finally {
            for (int i = 0; i < removed.size(); i++) {
                Security.insertProviderAt(removed.get(i), positions.get(i));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("stub server on " + System.getProperty("stubs.bind", "127.0.0.1") + ":8443 (https), :8080 (http)");
        Thread.currentThread().join();
    }
}
