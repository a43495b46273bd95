/*
 * Wraps the core hwhttp client with an interceptor chain and one-shot submits. newSubmit creates a
 * RealSubmit, and its execute starts a ChainImpl at index 0. The chain passes the request through
 * each interceptor in list order and, past the last one, calls send. send converts the request to
 * the core format, runs it on the core client and converts the answer back. enqueue does the same
 * on the shared ASYNC pool and reports the outcome to a Callback.
 */
package com.huawei.hms.network.httpclient;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The network kit's HTTP client. Requests run through its interceptors and then through the rest
 * client core (hwhttp HttpClient) with the same settings.
 */
public class HttpClient {
    /**
     * Static, so every HttpClient shares this one cached pool for enqueued submits.
     */
    public static final ExecutorService ASYNC = ExecutorsUtils.newCachedThreadPool("NetworkKit_Submit");

    public final com.huawei.hms.framework.network.restclient.hwhttp.HttpClient core;

    public final List<Interceptor> interceptors;

    HttpClient(Builder builder) {
        this.core = builder.core.build();
        // Interceptors are copied into an unmodifiable list, so adding to the builder after build
        // does not change this client.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Submit<ResponseBody> newSubmit(Request request) {
        return new RealSubmit(request);
    }

    /**
     * The new builder starts with this client's interceptors and a builder from its core client;
     * adding interceptors to it leaves this client's list unchanged.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Sends the request through the core client after the interceptors.
     */
    Response<ResponseBody> send(Request request) throws IOException {
        com.huawei.hms.framework.network.restclient.hwhttp.Request.Builder builder =
            new com.huawei.hms.framework.network.restclient.hwhttp.Request.Builder().url(request.getUrl())
                .method(request.getMethod());
        // A header with several values is sent as that many addHeader calls, in order.
        for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        RequestBody body = request.getBody();
        if (body != null) {
            // writeTo fills a byte array, so the whole body is held in memory before sending, and
            // the body's contentLength is not consulted.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(out);
            builder.requestBody(new com.huawei.hms.framework.network.restclient.hwhttp.RequestBody(body.contentType(),
                out.toByteArray()));
        }
        com.huawei.hms.framework.network.restclient.hwhttp.Response response =
            core.newSubmit(builder.build()).execute();
        com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody raw = response.getBody();
        // A missing core body gives a null body, and missing headers give an empty map, so callers
        // need not check headers for null.
        ResponseBody responseBody = raw == null ? null
            : new ResponseBody(raw.getInputStream(), raw.getContentLength(), raw.getContentType());
        // The URL recorded is the one passed into send.
        return new Response<>(response.getCode(), response.getMessage(),
            response.getHeaders() == null ? Collections.<String, List<String>>emptyMap() : response.getHeaders().toMultimap(),
            responseBody, request.getUrl());
    }

    private final class RealSubmit implements Submit<ResponseBody> {
        final Request request;

        volatile boolean executed;

        volatile boolean canceled;

        RealSubmit(Request request) {
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            // The check and the set happen under the lock, so when two threads call execute only
            // one proceeds and the other gets IllegalStateException. A second call on the same
            // submit fails the same way.
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already Executed");
                }
                executed = true;
            }
            // The cancel flag is checked only here; a cancel after this point does not stop a
            // chain that is already running.
            if (canceled) {
                throw new IOException("Canceled");
            }
            return new ChainImpl(0, request).proceed(request);
        }

        @Override
        public void enqueue(final Callback<ResponseBody> callback) {
            // Runs execute on ASYNC and sends IOException and runtime exceptions to onFailure.
            // onResponse is called outside the try, so an exception it throws is not passed to
            // onFailure.
            ASYNC.execute(new Runnable() {
                @Override
                public void run() {
                    Response<ResponseBody> response;
                    try {
                        response = execute();
                    } catch (IOException | RuntimeException e) {
                        callback.onFailure(RealSubmit.this, e);
                        return;
                    }
                    callback.onResponse(RealSubmit.this, response);
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }
    }

    private final class ChainImpl implements Interceptor.Chain {
        final int index;

        final Request request;

        ChainImpl(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response<ResponseBody> proceed(Request request) throws IOException {
            // With two interceptors, chain 0 calls interceptor 0 with chain 1. Chain 1's proceed
            // calls interceptor 1 with chain 2, and chain 2's proceed calls send. The request
            // given to proceed is the one that later steps see.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new ChainImpl(index + 1, request));
            }
            return send(request);
        }
    }

    public static class Builder {
        public final com.huawei.hms.framework.network.restclient.hwhttp.HttpClient.Builder core;

        public final List<Interceptor> interceptors = new ArrayList<>();

        public Builder() {
            core = new com.huawei.hms.framework.network.restclient.hwhttp.HttpClient.Builder();
        }

        /**
         * Package-private copy constructor used by newBuilder.
         */
        Builder(HttpClient client) {
            core = client.core.newBuilder();
            interceptors.addAll(client.interceptors);
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder connectTimeout(int millis) {
            core.connectTimeout(millis);
            return this;
        }

        public Builder readTimeout(int millis) {
            core.readTimeout(millis);
            return this;
        }

        public Builder writeTimeout(int millis) {
            core.writeTimeout(millis);
            return this;
        }

        public Builder pingInterval(int millis) {
            core.pingInterval(millis);
            return this;
        }

        public Builder callTimeout(int millis) {
            core.callTimeout(millis);
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int times) {
            core.retryTimeOnConnectionFailure(times);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            core.hostnameVerifier(verifier);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            core.sslSocketFactory(factory, trustManager);
            return this;
        }

        public Builder enableQuic(boolean enable) {
            core.enableQuic(enable);
            return this;
        }

        /**
         * Each call builds a new client from the current settings.
         */
        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
