/*
 * A value key for connections: two keys are equal when scheme, host and port all match. hashCode
 * mixes the same three fields, so equal keys hash alike in maps.
 */
package com.huawei.hms.network.embedded;

/**
 * What makes connections interchangeable: scheme, host and port.
 */
public final class PoolKey {
    public final String scheme;

    public final String host;

    public final int port;

    public PoolKey(String scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PoolKey && ((PoolKey) other).scheme.equals(scheme)
            && ((PoolKey) other).host.equals(host) && ((PoolKey) other).port == port;
    }

    @Override
    public int hashCode() {
        return (scheme.hashCode() * 31 + host.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + ":" + port;
    }
}
