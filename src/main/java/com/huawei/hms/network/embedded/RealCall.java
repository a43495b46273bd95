/*
 * Runs one request either on the caller's thread or on a dispatcher thread, passing it through the
 * client's own interceptors, then a retry step, then a final step that hands the request to OkHttp
 * and converts the answer back. Both execute and enqueue check and set the executed flag under the
 * call's lock, so a call object runs at most once; clone gives a fresh one. The transmitter,
 * created per call, carries cancellation and the timeout, and receives noMoreExchanges when the
 * call ends. The dispatcher is told of each synchronous call before it runs and of every finish,
 * whether it succeeded or not.
 */
package com.huawei.hms.network.embedded;

import okhttp3.MediaType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A call through the client's interceptors, its retry step and OkHttp (OkHttp's RealCall).
 */
public final class RealCall implements Call {
    public final HttpClient client;

    public final Request originalRequest;

    public final boolean forWebSocket;

    /**
     * Created in the constructor for this call alone; cancel, isCanceled and timeout all delegate
     * to it.
     */
    public final Transmitter transmitter;

    /**
     * Guarded by this object's monitor and set by the first execute or enqueue.
     */
    public boolean executed;

    public RealCall(HttpClient client, Request originalRequest, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.forWebSocket = forWebSocket;
        this.transmitter = new Transmitter(client, this);
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        // The flag is checked and set in one synchronized block, so when two threads race to run
        // the same call exactly one goes ahead and the other gets IllegalStateException.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        transmitter.eventListener.callStart(this);
        try {
            // The call is registered with the dispatcher before work starts, and the finally block
            // unregisters it on both the success and failure paths.
            client.dispatcher().executed(this);
            Response response = getResponseWithInterceptorChain();
            transmitter.noMoreExchanges(null);
            return response;
        } catch (IOException e) {
            // The IOException passes through noMoreExchanges, and the exception it returns is the
            // one the caller sees.
            throw transmitter.noMoreExchanges(e);
        } finally {
            client.dispatcher().finishedSync(this);
        }
    }

    @Override
    public void enqueue(ResponseCallback responseCallback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        transmitter.eventListener.callStart(this);
        // Only the wrapper is queued here; the dispatcher decides when executeOn and then execute
        // run it.
        client.dispatcher().enqueue(new AsyncCall(responseCallback));
    }

    /**
     * A new interceptor list is built for each run: a copy of the client's interceptors, then
     * retry, then the OkHttp step. The OkHttp step must be last because it never calls proceed.
     * The chain starts at index 0 with no exchange and the client's three timeouts.
     */
    Response getResponseWithInterceptorChain() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>(client.interceptors());
        interceptors.add(new RetryAndFollowUpInterceptor(client));
        interceptors.add(new CallServerInterceptor());
        RealInterceptorChain chain = new RealInterceptorChain(interceptors, transmitter, null, 0, originalRequest, this,
            client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
        return chain.proceed(originalRequest);
    }

    @Override
    public void cancel() {
        transmitter.cancel();
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return transmitter.isCanceled();
    }

    @Override
    public Timeout timeout() {
        return transmitter.timeout();
    }

    @Override
    public RealCall clone() {
        // Uses the same client, request and WebSocket flag but a new transmitter and a cleared
        // executed flag, so the copy can run even if this call already did.
        return new RealCall(client, originalRequest, forWebSocket);
    }

    /**
     * Sends the request with OkHttp and hands back its response as this stack's type.
     */
    private final class CallServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url().toString());
            // Headers are copied pairwise from the flat list, where index i is a name and i + 1 is
            // its value.
            for (int i = 0; i < request.namesAndValues.size(); i += 2) {
                builder.addHeader(request.namesAndValues.get(i), request.namesAndValues.get(i + 1));
            }
            okhttp3.RequestBody okBody = null;
            if (request.body() != null) {
                // The whole body is written into memory and turned into a byte array before OkHttp
                // sees it, so what is sent is exactly what writeTo produced.
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                byte[] bytes = buffer.readByteArray();
                MediaType type = request.body().contentType();
                okBody = okhttp3.RequestBody.create(type, bytes, 0, bytes.length);
            }
            builder.method(request.method(), okBody);
            // Cancellation is checked after the request is built and just before the blocking
            // OkHttp call; once that execute starts, this step does not look at the flag again.
            if (isCanceled()) {
                throw new IOException("Canceled");
            }
            okhttp3.Response okResponse = client.okHttpClient().newCall(builder.build()).execute();
            // The protocol is mapped from its OkHttp string form, and the loop below copies every
            // OkHttp header in order, keeping duplicates.
            Response.Builder response = new Response.Builder().request(request)
                .protocol(Protocol.get(okResponse.protocol().toString()))
                .code(okResponse.code())
                .message(okResponse.message());
            for (int i = 0; i < okResponse.headers().size(); i++) {
                response.addHeader(okResponse.headers().name(i), okResponse.headers().value(i));
            }
            okhttp3.ResponseBody body = okResponse.body();
            if (body != null) {
                MediaType type = body.contentType();
                // The body is not read here; its byte stream is wrapped as a buffered source and
                // is read only when the caller consumes the response body.
                response.body(ResponseBody.create(type,
                    body.contentLength(), FileSources.buffer(FileSources.source(body.byteStream()))));
            }
            return response.build();
        }
    }

    /**
     * The call as it waits for and runs on the dispatcher's threads.
     */
    public final class AsyncCall extends NamedRunnable {
        public final ResponseCallback responseCallback;

        /**
         * A counter of calls to this host; it is volatile so that a replacement made by
         * reuseCallsPerHostFrom is seen by other threads.
         */
        public volatile AtomicInteger callsPerHost = new AtomicInteger(0);

        AsyncCall(ResponseCallback responseCallback) {
            super("OkHttp %s", originalRequest.url());
            this.responseCallback = responseCallback;
        }

        public AtomicInteger callsPerHost() {
            return callsPerHost;
        }

        /**
         * Points this call at another call's counter, so calls to the same host count against a
         * single AtomicInteger.
         */
        public void reuseCallsPerHostFrom(AsyncCall other) {
            this.callsPerHost = other.callsPerHost;
        }

        public String host() {
            return originalRequest.url().host();
        }

        public RealCall get() {
            return RealCall.this;
        }

        /**
         * If the executor refuses the task, the call fails at once. The transmitter is ended with
         * an InterruptedIOException whose cause is the rejection, the callback gets onFailure, and
         * the finally block reports the finish to the dispatcher, since execute will never run to
         * do so.
         */
        void executeOn(ExecutorService executorService) {
            boolean success = false;
            try {
                executorService.execute(this);
                success = true;
            } catch (RejectedExecutionException e) {
                IOException ioException = new java.io.InterruptedIOException("executor rejected");
                ioException.initCause(e);
                transmitter.noMoreExchanges(ioException);
                responseCallback.onFailure(RealCall.this, ioException);
            } finally {
                if (!success) {
                    client.dispatcher().finishedAsync(this);
                }
            }
        }

        @Override
        public void execute() {
            boolean signalledCallback = false;
            try {
                Response response = getResponseWithInterceptorChain();
                // This is set before onResponse so that an IOException thrown by the callback
                // itself is not reported again through onFailure.
                signalledCallback = true;
                responseCallback.onResponse(RealCall.this, response);
            } catch (IOException e) {
                if (!signalledCallback) {
                    responseCallback.onFailure(RealCall.this, transmitter.noMoreExchanges(e));
                }
            } finally {
                // Runs whether the chain succeeded, failed or the callback threw, so the
                // dispatcher always learns that the call is done.
                client.dispatcher().finishedAsync(this);
            }
        }
    }
}
