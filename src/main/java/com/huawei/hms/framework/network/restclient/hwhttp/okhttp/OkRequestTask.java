/*
 * Carries out one HTTP request or WebSocket handshake through OkHttp. buildClient derives a
 * per-request OkHttpClient from the shared global client and installs MetricsListener so
 * connection details land in finishedInfo. toOkRequest converts the hwhttp request. execute and
 * connectWebSocket use both, and cancel stops whichever of call or okWebSocket exists. The
 * canceled flag is checked around call creation so that a cancel racing with execute still stops
 * the call.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.okhttp;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.restclient.Headers;
import com.huawei.hms.framework.network.restclient.hianalytics.EditableRequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.huawei.hms.framework.network.restclient.hwhttp.BuildInSubmit;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.websocket.WebSocket;
import com.huawei.hms.framework.network.restclient.websocket.WebSocketImpl;
import com.huawei.hms.framework.network.restclient.websocket.WebSocketListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.ByteString;

/**
 * One attempt through OkHttp with the client's TLS, DNS, proxy and cache and the request's
 * timeouts; records the server address and byte counts.
 */
public class OkRequestTask implements BuildInSubmit.WebSocketRequestTask {
    public static final String TAG = "OkRequestTask";

    public final HttpClient client;

    public final EditableRequestFinishedInfo finishedInfo = new EditableRequestFinishedInfo();

    public volatile Call call;

    public volatile okhttp3.WebSocket okWebSocket;

    public volatile boolean canceled;

    public OkRequestTask(HttpClient client) {
        this.client = client;
    }

    /**
     * The request's own configuration takes precedence over the client's. newBuilder keeps the
     * global connection pool and dispatcher shared. Retry on connection failure is off, so each
     * task makes exactly one attempt.
     */
    private OkHttpClient buildClient(Request request) {
        ClientConfiguration config = request.getClientConfiguration() != null
            ? request.getClientConfiguration() : client.getClientConfiguration();
        OkHttpClient.Builder builder = OkHttpClientGlobal.getClient().newBuilder()
            .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
            .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
            .callTimeout(config.getCallTimeout(), TimeUnit.MILLISECONDS)
            .pingInterval(config.getPingInterval(), TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .eventListener(new MetricsListener());
        if (client.getDns() != null) {
            builder.dns(client.getDns());
        }
        // OkHttp takes the socket factory and trust manager as a pair, so both must be set. With
        // only one, OkHttp's default TLS setup stays.
        if (client.getSslSocketFactory() != null && client.getTrustManager() != null) {
            builder.sslSocketFactory(client.getSslSocketFactory(), client.getTrustManager());
        }
        if (client.getHostnameVerifier() != null) {
            builder.hostnameVerifier(client.getHostnameVerifier());
        }
        if (client.getProxy() != null) {
            builder.proxy(client.getProxy());
        }
        if (client.getCache() != null) {
            builder.cache(client.getCache().getOkHttpCache());
        }
        return builder.build();
    }

    /**
     * addHeader keeps repeated header names as separate entries.
     */
    private static okhttp3.Request toOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl().getUrl());
        Headers headers = request.getHeaders();
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        RequestBody body = null;
        if (request.getBody() != null) {
            String type = request.getBody().getContentType();
            byte[] bytes = request.getBody().getBody();
            // A null or unparseable content type leaves the body without a media type.
            body = RequestBody.create(type == null ? null : MediaType.parse(type), bytes, 0, bytes.length);
        } else if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod())
            || "PATCH".equals(request.getMethod())) {
            // OkHttp rejects POST, PUT and PATCH without a body, so these methods get an empty
            // one.
            body = RequestBody.create(null, new byte[0], 0, 0);
        }
        return builder.method(request.getMethod(), body).build();
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Both the start time here and the end time in finally are stamped even when the task was
        // already canceled.
        finishedInfo.setUrl(request.getUrl().getUrl());
        finishedInfo.getMetrics().setCallStartTime(System.currentTimeMillis());
        try {
            if (canceled) {
                throw new IOException("Canceled");
            }
            call = buildClient(request).newCall(toOkRequest(request));
            // Re-checks after creating the call. A cancel that arrived during building saw call as
            // null, so cancelling here makes the following execute fail with an IOException.
            if (canceled) {
                call.cancel();
            }
            okhttp3.Response okResponse = call.execute();
            finishedInfo.getMetrics().setProtocol(okResponse.protocol().toString());
            return new Response.Builder().okResponse(okResponse)
                .sentRequestAtMillis(okResponse.sentRequestAtMillis())
                .receivedResponseAtMillis(okResponse.receivedResponseAtMillis())
                .build();
        } catch (IOException e) {
            // The failure is recorded in finishedInfo and then rethrown.
            finishedInfo.setException(e);
            throw e;
        } finally {
            finishedInfo.getMetrics().setCallEndTime(System.currentTimeMillis());
        }
    }

    /**
     * Opens the WebSocket and waits for the handshake; its 101 response is returned and later
     * events go to the WebSocket's listener.
     */
    @Override
    public Response connectWebSocket(Request request, final WebSocket webSocket) throws IOException {
        // The WebSocket passed in must be a WebSocketImpl; any other implementation throws
        // ClassCastException here.
        final WebSocketImpl socket = (WebSocketImpl) webSocket;
        final WebSocketListener listener = socket.getListener();
        final CountDownLatch opened = new CountDownLatch(1);
        // One-element arrays let the anonymous listener hand the response and failure back to this
        // thread. The latch's countDown and await make those writes visible.
        final okhttp3.Response[] handshake = new okhttp3.Response[1];
        final Throwable[] failure = new Throwable[1];
        OkHttpClient okClient = buildClient(request);
        okWebSocket = okClient.newWebSocket(toOkRequest(request), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket ws, okhttp3.Response response) {
                handshake[0] = response;
                // The delegate is set before the latch opens, so the socket can already send once
                // connectWebSocket returns.
                socket.setDelegate(new OkWebSocket(socket.getRequest(), ws));
                opened.countDown();
                listener.onOpen(socket, new Response.Builder().okResponse(response).build());
            }

            @Override
            public void onMessage(okhttp3.WebSocket ws, String text) {
                listener.onMessage(socket, text);
            }

            @Override
            public void onMessage(okhttp3.WebSocket ws, ByteString bytes) {
                listener.onMessage(socket, bytes.toByteArray());
            }

            @Override
            public void onClosing(okhttp3.WebSocket ws, int code, String reason) {
                listener.onClosing(socket, code, reason);
            }

            @Override
            public void onClosed(okhttp3.WebSocket ws, int code, String reason) {
                listener.onClosed(socket, code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket ws, Throwable t, okhttp3.Response response) {
                failure[0] = t;
                handshake[0] = response;
                // Failure also opens the latch, so the waiting thread wakes at once instead of
                // waiting out the timeout.
                opened.countDown();
                listener.onFailure(socket, t, response == null ? null : new Response.Builder().okResponse(response).build());
            }
        });
        try {
            // Waits for connect plus read timeout; for example, 10000 + 10000 ms gives 20 s. On
            // expiry or interrupt the socket is cancelled and an IOException is thrown.
            long wait = (long) okClient.connectTimeoutMillis() + okClient.readTimeoutMillis();
            if (!opened.await(wait, TimeUnit.MILLISECONDS)) {
                okWebSocket.cancel();
                throw new IOException("websocket handshake timeout");
            }
        } catch (InterruptedException e) {
            okWebSocket.cancel();
            throw new IOException("websocket handshake interrupted");
        }
        // A failure that came with an HTTP response returns that response. Only a failure without
        // any response throws, with the cause attached.
        if (handshake[0] == null) {
            throw new IOException("websocket failed", failure[0]);
        }
        return new Response.Builder().okResponse(handshake[0]).build();
    }

    @Override
    public void cancel() {
        // The flag is set first so that an execute which has not yet created its call will see it.
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        okhttp3.WebSocket ws = okWebSocket;
        if (ws != null) {
            ws.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public RequestFinishedInfo getRequestFinishedInfo() {
        return finishedInfo;
    }

    /**
     * Copies what OkHttp learns about the connection into the metrics.
     */
    private final class MetricsListener extends EventListener {
        @Override
        public void connectionAcquired(Call call, Connection connection) {
            // getAddress is null for an unresolved socket address, in which case no IP is
            // recorded.
            InetSocketAddress address = connection.route().socketAddress();
            if (address.getAddress() != null) {
                finishedInfo.getMetrics().setSuccessIp(address.getAddress().getHostAddress());
            }
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            finishedInfo.getMetrics().setRequestByteCount(byteCount);
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            finishedInfo.getMetrics().setResponseByteCount(byteCount);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            Logger.v(TAG, "call failed: " + ioe.getClass().getSimpleName());
        }
    }

    /**
     * The hwhttp view of an open OkHttp WebSocket.
     */
    private static final class OkWebSocket implements WebSocket {
        public final Request request;

        public final okhttp3.WebSocket delegate;

        OkWebSocket(Request request, okhttp3.WebSocket delegate) {
            this.request = request;
            this.delegate = delegate;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public boolean send(String text) {
            // Returns false when OkHttp will not queue the message, such as after close.
            return delegate.send(text);
        }

        @Override
        public boolean send(byte[] bytes) {
            return delegate.send(ByteString.of(bytes));
        }

        @Override
        public boolean close(int code, String reason) {
            return delegate.close(code, reason);
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }
    }
}
