/*
 * Owns the network side of one call. newExchange takes a pooled connection for the same scheme,
 * host and port, or opens a new one, and records it as the current exchange. When that exchange
 * ends, exchangeMessageDone detaches this transmitter and either closes the connection or returns
 * it to the pool; cancel closes the connection in use.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Connects a call to a host: takes a pooled connection or opens one through the client's DNS, and
 * gives it back to the pool when the exchange is done.
 */
public final class Transmitter {
    public final HttpClient client;

    public final Call call;

    public final EventListener eventListener;

    public final Timeout timeout = new Timeout();

    /**
     * Volatile so a cancel from another thread is seen by connect and newExchange without a lock.
     */
    public volatile boolean canceled;

    /**
     * The exchange in progress, guarded by this object's monitor and null when none is active.
     */
    public Exchange exchange;

    public Transmitter(HttpClient client, Call call) {
        this.client = client;
        this.call = call;
        this.eventListener = client.eventListenerFactory().create(call);
        this.timeout.timeout(client.callTimeoutMillis(), TimeUnit.MILLISECONDS);
    }

    public Timeout timeout() {
        return timeout;
    }

    /**
     * A connection for the chain's request: a pooled one when healthy, else a new one to the first
     * address that answers.
     */
    public Exchange newExchange(RealInterceptorChain chain) throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        UrlCodec url = chain.request().url();
        PoolKey key = new PoolKey(url.scheme(), url.host(), url.port());
        ConnectionPool.Entry pooled = client.connectionPool().get(key);
        PooledConnection connection = pooled != null ? pooled.connection : null;
        if (connection == null) {
            connection = connect(key, chain);
        }
        // The connection tracks the transmitters using it through weak references, so it does not
        // keep an abandoned call's transmitter reachable.
        connection.streamAllocations.add(new WeakReference<>(this));
        synchronized (this) {
            exchange = new Exchange(this, connection);
        }
        return exchange;
    }

    private PooledConnection connect(PoolKey key, RealInterceptorChain chain) throws IOException {
        List<InetAddress> addresses = client.dns().lookup(key.host);
        IOException last = null;
        // Addresses are tried in DNS order, and each failure is reported before the next one is
        // tried. For example, with two addresses where the first refuses, the second's connection
        // is returned.
        for (InetAddress address : addresses) {
            InetSocketAddress socketAddress = new InetSocketAddress(address, key.port);
            PooledConnection connection =
                new PooledConnection(key, new Route(key.host, key.port, "https".equals(key.scheme), Proxy.NO_PROXY,
                    socketAddress));
            eventListener.connectStart(call, socketAddress);
            try {
                connection.connect(chain.connectTimeoutMillis(), chain.readTimeoutMillis(), client.sslSocketFactory());
                eventListener.connectEnd(call, socketAddress);
                return connection;
            } catch (IOException e) {
                eventListener.connectFailed(call, socketAddress, e);
                last = e;
            }
            // Cancellation is checked only after a failed attempt, so no further address is tried
            // once the call is canceled.
            if (canceled) {
                break;
            }
        }
        // With no addresses at all, last stays null and a fresh IOException names the host.
        throw last != null ? last : new IOException("no address for " + key.host);
    }

    /**
     * The exchange ended: a failed one closes its connection, a finished one goes back to the pool.
     */
    private IOException exchangeMessageDone(Exchange done, boolean requestDone, boolean responseDone, IOException e) {
        synchronized (this) {
            // An exchange that is no longer the current one is ignored, so it cannot release
            // another exchange's connection.
            if (done != exchange) {
                return e;
            }
            exchange = null;
        }
        PooledConnection connection = done.connection();
        for (int i = connection.streamAllocations.size() - 1; i >= 0; i--) {
            if (connection.streamAllocations.get(i).get() == this) {
                connection.streamAllocations.remove(i);
            }
        }
        // Only a clean finish of both request and response, with no cancel, lets the connection go
        // back for reuse; anything else closes it.
        if (e != null || canceled || !requestDone || !responseDone) {
            connection.close();
        } else {
            client.connectionPool().put(connection);
        }
        return e;
    }

    public IOException noMoreExchanges(IOException e) {
        if (e != null) {
            eventListener.callFailed(call, e);
        } else {
            eventListener.callEnd(call);
        }
        return e;
    }

    public void cancel() {
        canceled = true;
        Exchange current;
        synchronized (this) {
            current = exchange;
        }
        if (current != null) {
            current.connection().close();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
