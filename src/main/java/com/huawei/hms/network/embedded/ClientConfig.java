/*
 * Holds the pool, DNS, protocol list and TLS objects that a client is built from, with simple
 * getters for each.
 */
package com.huawei.hms.network.embedded;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Settings a protocol stack is built from: pool, DNS, protocols and TLS.
 */
public class ClientConfig {
    public ConnectionPool connectionPool = new ConnectionPool();

    public DnsResolver dns = new RcDnsResolver();

    /**
     * Order matters: HTTP/2 is listed before HTTP/1.1. Arrays.asList gives a fixed-size list.
     */
    public List<Protocol> protocols = Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1);

    /**
     * Stays null until set, and so does trustManager, so their getters can return null.
     */
    public SSLSocketFactory sslSocketFactory;

    public X509TrustManager trustManager;

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public DnsResolver getDns() {
        return dns;
    }

    public List<Protocol> getProtocols() {
        return protocols;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
