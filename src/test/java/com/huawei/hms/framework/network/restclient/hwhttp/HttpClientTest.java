/*
 * Registers three routes on StubServer once for the class, then drives the hwhttp HttpClient, its
 * URLConnectionRequestTask and the embedded stack's dispatcher. /echo-test echoes the X-Test
 * header, /flaky-test drops its first connection and answers on the next, and /latin1-test sends
 * ISO-8859-1 bytes with the charset placed before another Content-Type parameter. ContextUtil is
 * given the application before any hwhttp client is built.
 */
package com.huawei.hms.framework.network.restclient.hwhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.framework.network.restclient.hwhttp.urlconnection.URLConnectionRequestTask;
import com.huawei.hms.framework.network.util.ContextUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The hwhttp client answers a sync and an async call; its retry interceptor repeats a call whose
 * connection broke; its HttpURLConnection task decodes the body in the response's charset; the
 * embedded stack's dispatcher lists executing calls as running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    /**
     * Shared by the route lambda and the retry assertion; it is never reset, so the retry check
     * expects exactly 2.
     */
    private static final AtomicInteger FLAKY_CALLS = new AtomicInteger();

    @BeforeClass
    public static void routes() {
        StubServer server = StubServer.ensureStarted();
        server.route("/echo-test", exchange -> StubServer.send(exchange, 200, "text/plain; charset=utf-8",
            "echo " + exchange.getRequestHeaders().getFirst("X-Test")));
        server.route("/flaky-test", exchange -> {
            // The first request closes the exchange without sending a response, which the client
            // sees as a broken connection.
            if (FLAKY_CALLS.incrementAndGet() == 1) {
                exchange.close();
                return;
            }
            StubServer.send(exchange, 200, "text/plain", "second time");
        });
        // The body is café in ISO-8859-1, one byte per character; decoded as UTF-8, the last byte
        // would not come out as é.
        server.route("/latin1-test", exchange -> StubServer.send(exchange, 200,
            "text/plain; charset=ISO-8859-1; format=flowed", "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void syncAsyncAndRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        HttpClient client = new HttpClient.Builder().build();

        Request request = new Request.Builder().url("https://api.example:8443/echo-test").addHeader("X-Test", "sync").build();
        Submit submit = client.newSubmit(request);
        Response response = submit.execute();
        assertEquals(200, response.getCode());
        assertEquals("echo sync", response.getBody().string());
        assertEquals(System.getProperty("stubs.bind", "127.0.0.1"),
            submit.request().getRequestExtraInfo().getRequestFinishedInfo().getMetrics().getSuccessIp());

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> body = new AtomicReference<>();
        // The async call uses http on 8080 while the sync one used https on 8443, so both schemes
        // are exercised.
        client.newSubmit(new Request.Builder().url("http://api.example:8080/echo-test").addHeader("X-Test", "async").build())
            .enqueue(new Callback() {
                @Override
                public void onResponse(Submit submit, Response response) throws IOException {
                    body.set(response.getBody().string());
                    done.countDown();
                }

                @Override
                public void onFailure(Submit submit, Throwable throwable) {
                    // A failure also opens the latch and stores the throwable's text, so the
                    // assertion shows what went wrong.
                    body.set(String.valueOf(throwable));
                    done.countDown();
                }
            });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("echo async", body.get());

        // No retry settings are passed, so the retry comes from the default builder; FLAKY_CALLS
        // at 2 shows it retried exactly once.
        Response retried = client.newSubmit(new Request.Builder().url("http://api.example:8080/flaky-test").build()).execute();
        assertEquals("second time", retried.getBody().string());
        assertEquals(2, FLAKY_CALLS.get());
    }

    @Test
    public void urlConnectionTaskReadsCharsetBeforeOtherParameters() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        HttpClient client = new HttpClient.Builder().build();
        // Runs the HttpURLConnection task on its own, outside newSubmit, against the Latin-1
        // route.
        Response response = new URLConnectionRequestTask(client)
            .execute(new Request.Builder().url("http://api.example:8080/latin1-test").build());
        // Getting café back means the charset parameter was honoured even though format=flowed
        // follows it.
        assertEquals("caf\u00e9", response.getBody().string());
    }

    @Test
    public void dispatcherListsExecutingCallsAsRunning() {
        com.huawei.hms.network.embedded.HttpClient client = new com.huawei.hms.network.embedded.HttpClient();
        com.huawei.hms.network.embedded.RealCall call = new com.huawei.hms.network.embedded.RealCall(client,
            new com.huawei.hms.network.embedded.Request.Builder().url("http://api.example:8080/echo-test").build(), false);
        // The call is never sent over the network; passing it to executed is enough for the
        // dispatcher to list it as running and not as queued.
        client.dispatcher().executed(call);
        assertEquals(Collections.singletonList(call), client.dispatcher().runningCalls());
        assertTrue(client.dispatcher().queuedCalls().isEmpty());
    }
}
