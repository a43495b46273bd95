package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The licence server: the SDK posts {"deviceId","feature","projectId"} to each configured service
 * URL (the server root, or /license). It always refuses: 403 with a JSON error and no licence
 * data, which the licence client reads as "no licence".
 */
public final class LicenceRoutes {
    public static final String PATH = "/license";

    public static final String REFUSAL = "{\"retCode\":\"403\",\"retMsg\":\"licence refused\"}";

    /** Licence requests answered so far (refused, all of them). */
    public static final AtomicInteger REQUESTS = new AtomicInteger();

    private LicenceRoutes() {
    }

    static void register(StubServer server) {
        server.route(PATH, LicenceRoutes::refuse);
        server.rootRoute(exchange -> {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())) {
                return false;
            }
            byte[] body = StubServer.readBody(exchange);
            String text = new String(body, StandardCharsets.UTF_8);
            if (!text.contains("\"deviceId\"") || !text.contains("\"feature\"")) {
                exchange.setStreams(new ByteArrayInputStream(body), null);
                return false;
            }
            REQUESTS.incrementAndGet();
            StubServer.send(exchange, 403, "application/json", REFUSAL);
            return true;
        });
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        StubServer.readBody(exchange);
        REQUESTS.incrementAndGet();
        StubServer.send(exchange, 403, "application/json", REFUSAL);
    }
}
