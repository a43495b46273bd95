/*
 * Describes one way to reach a host by host name, port, scheme, proxy and resolved socket address,
 * with value equality so routes can serve as keys in hash-based collections.
 */
package com.huawei.hms.network.embedded;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * How a connection reaches a host: the host, the proxy and the socket address.
 */
public final class Route {
    public final String host;

    public final int port;

    public final boolean https;

    public final Proxy proxy;

    public final InetSocketAddress socketAddress;

    public Route(String host, int port, boolean https, Proxy proxy, InetSocketAddress socketAddress) {
        this.host = host;
        this.port = port;
        this.https = https;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public Proxy proxy() {
        return proxy;
    }

    public InetSocketAddress socketAddress() {
        return socketAddress;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Route)) {
            return false;
        }
        Route route = (Route) other;
        // All five fields must match. Host, proxy and socketAddress must be non-null on both
        // routes or this throws.
        return route.host.equals(host) && route.port == port && route.https == https
            && route.proxy.equals(proxy) && route.socketAddress.equals(socketAddress);
    }

    @Override
    public int hashCode() {
        // The scheme flag is left out of the hash; equal routes still hash the same because equals
        // checks these fields and more.
        return ((host.hashCode() * 31 + port) * 31 + proxy.hashCode()) * 31 + socketAddress.hashCode();
    }

    @Override
    public String toString() {
        // Only the socket address is shown.
        return "Route{" + socketAddress + "}";
    }
}
