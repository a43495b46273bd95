/*
 * Runs the request framework against a JDK HttpServer that each test starts on a free port. The
 * server counts every hit, answers 503 for paths ending in /busy and retCode 5 for /refused, and
 * otherwise answers retCode 0 with the query string as name. Each test sends events through send,
 * which polls the main looper until the listener writes its text, and then compares that text; the
 * hit count shows whether a send reached the network.
 */
package com.huawei.hvi.ability.component.http.accessor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.cache.CacheHelper;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.component.init.HVIAbilitySDK;
import com.huawei.hvi.ability.util.config.AbilityConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests go event -> converter -> HttpClient on a pool thread -> parsed response -> listener on
 * the main thread; server errors reach onError with their code; flow control holds an interface
 * back after a 503; dataFrom 1001 answers from the cache only, 1003 fetches and fills it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestFrameworkTest {
    private HttpServer server;

    private final AtomicInteger hits = new AtomicInteger();

    private String domain;

    @Before
    public void startServer() throws IOException {
        HVIAbilitySDK.initContext(RuntimeEnvironment.getApplication());
        // The stubs.bind system property can override the host; port 0 lets the system pick a free
        // port, which is read back into domain.
        String bind = System.getProperty("stubs.bind", "127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(bind, 0), 0);
        server.createContext("/v1/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            int status = path.endsWith("/busy") ? 503 : 200;
            // The query is echoed as name, so id "id-7" comes back as "id=id-7", the text the
            // first test expects.
            String body = path.endsWith("/refused") ? "{\"retCode\":5,\"retMsg\":\"not allowed\"}"
                : "{\"retCode\":0,\"retMsg\":\"ok\",\"name\":\"" + query + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        domain = "http://" + bind + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void responsesAndErrorsReachTheListenerOnTheMainThread() {
        Result ok = send(new ItemEvent("/v1/items", "id-7"));
        assertEquals("complete id=id-7 main=true network=true", ok.text);

        Result refused = send(new ItemEvent("/v1/refused", "x"));
        // retCode 5 fails isResponseSuccess, and the listener gets that code with retMsg.
        assertEquals("error 5 not allowed", refused.text);

        // Backoff times are set before the first 503 so that the 503 puts this interface under
        // flow control.
        AbilityConfig.getInstance().putBackoffTimes("1,5,10");
        Result busy = send(new ItemEvent("/v1/busy", "x"));
        assertEquals("error 503 " + ErrorCode.getErrMsg(503), busy.text);
        int before = hits.get();
        Result held = send(new ItemEvent("/v1/busy", "x"));
        assertEquals("error " + ErrorCode.FLOW_CONTROL + " flow control", held.text);
        // The held request got its error without the server counting a new hit.
        assertEquals(before, hits.get());
    }

    @Test
    public void cacheOnlyMissesThenNetworkFillsTheCache() {
        ItemEvent event = new ItemEvent("/v1/cached", "c-1");
        event.setNeedCache(true);
        event.setDataFrom(1001);
        assertEquals("error " + ErrorCode.NO_CACHE + " no cache", send(event).text);
        // With the cache still empty, 1001 fails with NO_CACHE and makes no request.
        assertEquals(0, hits.get());

        event.setDataFrom(1003);
        assertEquals("complete id=c-1 main=true network=true", send(event).text);
        assertEquals(1, hits.get());

        event.setDataFrom(1001);
        // The same event is now answered from the cache: network=false and no new hit.
        assertEquals("complete id=c-1 main=true network=false", send(event).text);
        assertEquals(1, hits.get());
    }

    @Test
    public void bodyIsReadInTheCharsetTheServerDeclares() {
        // Added after start; the body's bytes are ISO-8859-1 and the header declares that charset,
        // so "café" comes through only if the body is decoded in the declared charset rather than
        // as UTF-8.
        server.createContext("/v1/latin", exchange -> {
            byte[] bytes = "{\"retCode\":0,\"name\":\"caf\u00e9\"}".getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        assertEquals("complete caf\u00e9 main=true network=true", send(new ItemEvent("/v1/latin", "x")).text);
    }

    /**
     * Sends through a new request and converter each time, then alternates idling the main looper
     * with 20 ms sleeps for up to 250 rounds (about five seconds) until a listener callback sets
     * the text; if none does, text stays null and the caller's assertion fails.
     */
    private Result send(ItemEvent event) {
        Result result = new Result();
        new ItemRequest(new HttpCallBackListener<ItemEvent, ItemResp>() {
            @Override
            public void onComplete(ItemEvent e, ItemResp resp) {
                result.text = "complete " + resp.name + " main=" + (Looper.myLooper() == Looper.getMainLooper())
                    + " network=" + resp.isFromNetWork();
            }

            @Override
            public void onError(ItemEvent e, int errCode, String errMsg) {
                result.text = "error " + errCode + " " + errMsg;
            }
        }, domain).send(event);
        for (int i = 0; i < 250 && result.text == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return result;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static final class Result {
        /**
         * volatile so that a write from whichever thread runs the listener is seen by the loop in
         * send.
         */
        private volatile String text;
    }

    static final class ItemEvent extends BaseEvent {
        final String id;

        ItemEvent(String path, String id) {
            super(path);
            this.id = id;
        }
    }

    static final class ItemResp extends InnerResponse {
        /**
         * Starts at -1 so that a response whose retCode is never set does not count as success.
         */
        int retCode = -1;

        String retMsg;

        String name;

        @Override
        public boolean isResponseSuccess() {
            return retCode == 0;
        }

        @Override
        public boolean isResponseHavelastModify() {
            return false;
        }

        @Override
        public boolean isNeedResponseCache() {
            // Every response asks to be cached; with the event's need-cache flag, this lets the
            // 1003 fetch fill the cache.
            return true;
        }

        @Override
        public String getResponseResultCode() {
            return String.valueOf(retCode);
        }

        @Override
        public String getResponseResultMsg() {
            return retMsg;
        }
    }

    static final class ItemConverter extends BaseConverter<ItemEvent, ItemResp> {
        private final String domain;

        ItemConverter(String domain) {
            this.domain = domain;
        }

        @Override
        public String getDomain() {
            return domain;
        }

        @Override
        public HttpMethod getHttpMethod() {
            return HttpMethod.GET;
        }

        /**
         * Adds id as a parameter, which the server echoes back as the query. When the event needs
         * the cache, the request gets the CacheHelper key for the event and the need-cache flag,
         * so the response can be stored and found again.
         */
        @Override
        public HttpRequest convertEvent(ItemEvent event) throws IOException, ParameterException {
            HttpRequest request = super.convertEvent(event);
            request.addParameter("id", event.id);
            if (event.isNeedCache()) {
                request.setCacheKey(CacheHelper.getInstance().getCacheKey(event));
                request.setNeedCache(true);
            }
            return request;
        }

        /**
         * A missing retMsg or name becomes an empty string, while a missing retCode or malformed
         * JSON ends as an IOException.
         */
        @Override
        public ItemResp convertResp(String body) throws IOException {
            try {
                JSONObject json = new JSONObject(body);
                ItemResp resp = new ItemResp();
                resp.retCode = json.getInt("retCode");
                resp.retMsg = json.optString("retMsg");
                resp.name = json.optString("name");
                return resp;
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        @Override
        public ItemResp convert(Object resp) {
            return null;
        }

        @Override
        public void checkResp(ItemEvent event, ItemResp response) {
        }
    }

    static final class ItemRequest extends BaseRequest<ItemEvent, ItemResp> {
        private final String domain;

        ItemRequest(HttpCallBackListener<ItemEvent, ItemResp> listener, String domain) {
            super(listener);
            this.domain = domain;
        }

        @Override
        public IMessageConverter<ItemEvent, ItemResp, HttpRequest, String> getConverter(ItemEvent event) {
            return new ItemConverter(domain);
        }

        @Override
        public String getLogTag() {
            return "F2Request";
        }
    }
}
