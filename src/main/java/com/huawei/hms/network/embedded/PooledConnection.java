/*
 * Holds one connection to a route. connect opens a plain socket through the route's proxy and, for
 * https, wraps it in TLS and completes the handshake before storing it in socket. isHealthy checks
 * the stored socket, and close marks the connection as taking no new streams before closing it.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An open connection to a route (OkHttp's RealConnection): its socket and the transmitters using
 * it.
 */
public final class PooledConnection {
    public final Route route;

    public final PoolKey key;

    public Socket socket;

    public int allocationLimit = 1;

    public boolean noNewStreams;

    public final List<Reference<Transmitter>> streamAllocations = new ArrayList<>();

    public long idleAtNanos = Long.MAX_VALUE;

    public PooledConnection(PoolKey key, Route route) {
        this.key = key;
        this.route = route;
    }

    /**
     * Connects the socket, and for https performs the TLS handshake.
     */
    public void connect(int connectTimeout, int readTimeout, SSLSocketFactory sslSocketFactory) throws IOException {
        Socket raw = new Socket(route.proxy());
        try {
            raw.connect(route.socketAddress(), connectTimeout);
            // The read timeout is set on the raw socket before wrapping, so reads during the
            // handshake are bounded by it too.
            raw.setSoTimeout(readTimeout);
            if (route.https) {
                SSLSocketFactory factory = sslSocketFactory != null ? sslSocketFactory
                    : (SSLSocketFactory) SSLSocketFactory.getDefault();
                // autoClose is true, so closing the TLS socket also closes the raw one.
                SSLSocket ssl = (SSLSocket) factory.createSocket(raw, route.host, route.port, true);
                ssl.startHandshake();
                socket = ssl;
            } else {
                socket = raw;
            }
        } catch (IOException e) {
            // On any failure, including a failed handshake, the raw socket is closed and socket is
            // not assigned.
            raw.close();
            throw e;
        }
    }

    public boolean isHealthy() {
        return socket != null && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    public void close() {
        // Set first, so the flag holds even if closing the socket throws.
        noNewStreams = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    @Override
    public String toString() {
        return "Connection{" + key + ", " + route + "}";
    }
}
