/*
 * Starts an in-process JDK HttpServer on a free port. The server records each request as method,
 * URI, X-Country-Code header and body, and always answers the same JSON text, with status 404 when
 * the path ends in "missing". setUp points a Retrofit instance, built with the scalars converter
 * and HttpCallAdapterFactory, at that server and wraps it in RestClient. The test then drives
 * RemoteRequestService calls and checks the status, the body text and the recorded request lines
 * in order.
 */
package com.huawei.videoeditor.materials.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.HttpCallAdapterFactory;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The template/community REST client makes real HTTP calls and reads the body as text.
 */
public class RestClientTest {
    private HttpServer server;
    /**
     * Appended on the server's handler thread and read on the test thread, so a thread-safe list
     * is used. Entries keep request order, which the index lookups in the test rely on.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private RestClient client;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and backlog 0 selects the system default. The bind
        // host comes from the stubs.bind system property and defaults to loopback.
        server = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.bind", "127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The request body is drained before replying, so the recorded line holds what the
                // client sent, for example uploadSwitch=1 for the PUT.
                in.transferTo(body);
            }
            // An absent header is concatenated as the text null, which is why the expected lines
            // for calls with an empty header map contain "null".
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + exchange.getRequestHeaders().getFirst("X-Country-Code") + " " + body.toString("UTF-8"));
            byte[] reply = "{\"retCode\":\"0\",\"data\":1}".getBytes(StandardCharsets.UTF_8);
            // The content length is exactly reply.length, and the 404 case still sends the same
            // JSON body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Built from the address the server actually bound, so the URL matches whatever port was
        // chosen.
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        Retrofit adapter = new Retrofit.Builder().baseUrl(base)
            .addConverterFactory(ScalarsConverterFactory.create()).client(new OkHttpClient())
            .addCallAdapterFactory(new HttpCallAdapterFactory()).build();
        client = new RestClient(adapter);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void callsReachServerAndBodyIsRead() throws Exception {
        RemoteRequestService service = client.create(RemoteRequestService.class);
        HttpResponse<String> response =
            service.queryUploadSwitch("/v1/switch", Collections.singletonMap("X-Country-Code", "CN")).execute();
        assertEquals(200, response.getStatusCode());
        assertEquals("{\"retCode\":\"0\",\"data\":1}", response.getBody());
        assertEquals("GET /v1/switch CN ", seen.get(0));

        // The call object is kept in a variable so that isExecuted can be checked after execute.
        HttpCall<String> call = service.setUploadState(base + "/v1/state", Collections.emptyMap(), 1);
        assertTrue(call.execute().isSuccessful());
        assertTrue(call.isExecuted());
        assertEquals("PUT /v1/state null uploadSwitch=1", seen.get(1));

        // The 404 still comes back as a response rather than an exception, and code() reports the
        // same status.
        HttpResponse<String> missing = service.putStarNum("/v1/star/missing", Collections.emptyMap()).execute();
        assertEquals(404, missing.code());
        assertEquals("PUT /v1/star/missing null ", seen.get(2));
    }
}
