/*
 * Runs a request only as far as opening a connection, not a full HTTP exchange. execute builds a
 * three-step interceptor chain (retry and follow-up, connect, then connect-success) over a
 * Transmitter created per call, and returns whatever response that chain produces. After the chain
 * returns, the exchange held in the exchange field is released through the transmitter by
 * reflection. Timeout and cancel go straight to the transmitter, and clone makes a new call for
 * the same client and request.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

public class ConnectCall implements Call {
    public static final String CALL_NAME = "OnlyConnectCall";

    public HttpClient client;

    public Request originalRequest;

    public Transmitter transmitter;

    public Exchange exchange;

    public ConnectCall(HttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.transmitter = new Transmitter(client, this);
    }

    @Override
    public Timeout timeout() {
        return transmitter.timeout();
    }

    @Override
    public void enqueue(ResponseCallback responseCallback) {
        // not implemented
    }

    @Override
    public void cancel() {
        transmitter.cancel();
    }

    @Override
    public Call clone() {
        return new ConnectCall(client, originalRequest);
    }

    @Override
    public Response execute() throws IOException {
        // The listener comes from the client's factory for this call and is told the call started
        // before any interceptor runs.
        EventListener listener = client.eventListenerFactory().create(this);
        try {
            listener.callStart(this);
            // The list order sets the run order: retries and redirects wrap connecting, and the
            // success step runs last, only after a connection exists.
            ArrayList<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new RetryAndFollowUpInterceptor(client));
            interceptors.add(new ConnectInterceptor(client));
            interceptors.add(new ConnectSuccessInterceptor(this));
            // Index 0 starts at the first interceptor; the exchange argument is null because no
            // exchange exists yet, and the three timeouts are taken from the client.
            RealInterceptorChain chain =
                new RealInterceptorChain(interceptors, transmitter, null, 0, originalRequest, this,
                    client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
            Response deliverResponse = chain.proceed(originalRequest);
            // Tells the transmitter no further exchanges will be started on it, with no error.
            transmitter.noMoreExchanges(null);
            // Release the exchange through the transmitter's non-public completion method.
            Method method = transmitter.getClass().getDeclaredMethod("exchangeMessageDone",
                new Class[] {Exchange.class, boolean.class, boolean.class, IOException.class});
            // Access is opened for the one invoke below and closed again after it; if invoke
            // throws, the second block does not run.
            AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
                method.setAccessible(true);
                return null;
            });
            method.invoke(transmitter, exchange, true, true, null);
            AccessController.doPrivileged((PrivilegedAction<Object>) () -> {
                method.setAccessible(false);
                return null;
            });

            return deliverResponse;
        } catch (IOException e) {
            throw e;
        } catch (Throwable tr) {
            throw new IOException("connect host error", tr);
        }
    }

    @Override
    public boolean isCanceled() {
        return transmitter.isCanceled();
    }

    @Override
    public synchronized boolean isExecuted() {
        return false;
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    /**
     * Lets code outside this class store the exchange that execute later passes to the
     * transmitter's completion method.
     */
    public static void setExchange(ConnectCall call, Exchange exchange) {
        call.exchange = exchange;
    }

    public static Request getOriginalRequest(ConnectCall call) {
        return call.originalRequest;
    }
}
