/*
 * Moves a request through an ordered list of interceptors, one position at a time. Each proceed
 * builds a new chain pointing at the next index and hands it to the interceptor at the current
 * index. Chains therefore never change, and an interceptor can call proceed more than once, as the
 * retry step does. The interceptors, call and timeouts pass to each new chain unchanged, and the
 * transmitter and exchange do too unless the three-argument proceed replaces them.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.List;

/**
 * Walks a call's interceptors, carrying the transmitter, the exchange and the timeouts (OkHttp's
 * RealInterceptorChain).
 */
public final class RealInterceptorChain implements Interceptor.Chain {
    public final List<Interceptor> interceptors;

    public final Transmitter transmitter;

    public final Exchange exchange;

    /**
     * Position of the interceptor that proceed will run; it equals the list size only in the chain
     * handed to the last interceptor.
     */
    public final int index;

    public final Request request;

    public final Call call;

    public final int connectTimeout;

    public final int readTimeout;

    public final int writeTimeout;

    public RealInterceptorChain(List<Interceptor> interceptors, Transmitter transmitter, Exchange exchange, int index,
        Request request, Call call, int connectTimeout, int readTimeout, int writeTimeout) {
        this.interceptors = interceptors;
        this.transmitter = transmitter;
        this.exchange = exchange;
        this.index = index;
        this.request = request;
        this.call = call;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Call call() {
        return call;
    }

    public Transmitter transmitter() {
        return transmitter;
    }

    /**
     * RealCall and the retry step both start their chains with a null exchange, so in those chains
     * this throws.
     */
    public Exchange exchange() {
        if (exchange == null) {
            throw new IllegalStateException("no exchange yet");
        }
        return exchange;
    }

    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    public int readTimeoutMillis() {
        return readTimeout;
    }

    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        return proceed(request, transmitter, exchange);
    }

    public Response proceed(Request request, Transmitter transmitter, Exchange exchange) throws IOException {
        // Calling proceed from the last interceptor's chain lands here. For example, with two
        // client interceptors the list has four entries; the OkHttp step at index 3 receives a
        // chain with index 4 and must not proceed.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }
        RealInterceptorChain next = new RealInterceptorChain(interceptors, transmitter, exchange, index + 1, request,
            call, connectTimeout, readTimeout, writeTimeout);
        Response response = interceptors.get(index).intercept(next);
        // A null from an interceptor is turned into an error that names that interceptor instead
        // of being passed up.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
        }
        return response;
    }
}
