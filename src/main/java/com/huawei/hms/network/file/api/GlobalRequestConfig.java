/*
 * Holds file-transfer settings, where UNSET marks a timeout that was not given.
 * genMergedRequestConfig lays a request's own settings over these in a new object and leaves both
 * inputs unchanged. Timeouts and the hostname verifier are taken field by field, the TLS socket
 * factory and trust manager only as a pair, and the QUIC hints as a whole list.
 */
package com.huawei.hms.network.file.api;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Settings of file transfers; a timeout of -100 means "not set" (the client's default applies).
 */
public class GlobalRequestConfig {
    /**
     * A sentinel distinct from 0, so an explicit 0 in a request still overrides the global value.
     */
    public static final long UNSET = -100L;

    public long connectTimeoutMillis = UNSET;

    public long readTimeoutMillis = UNSET;

    public long writeTimeoutMillis = UNSET;

    public long pingIntervalMillis = UNSET;

    public long callTimeoutMillis = UNSET;

    public HostnameVerifier hostnameVerifier;

    public SSLSocketFactory sslSocketFactory;

    public X509TrustManager trustManager;

    /**
     * Starts out empty rather than null; in a request, an empty list counts as not set.
     */
    public List<String> quicHints = new ArrayList<>();

    public long getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public long getWriteTimeoutMillis() {
        return writeTimeoutMillis;
    }

    public long getPingIntervalMillis() {
        return pingIntervalMillis;
    }

    public long getCallTimeoutMillis() {
        return callTimeoutMillis;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public List<String> getQuicHints() {
        return quicHints;
    }

    /**
     * These settings with every value the request's own settings set taking precedence.
     */
    public GlobalRequestConfig genMergedRequestConfig(GlobalRequestConfig requestConfig) {
        GlobalRequestConfig merged = new GlobalRequestConfig();
        merged.connectTimeoutMillis = pick(requestConfig.connectTimeoutMillis, connectTimeoutMillis);
        merged.readTimeoutMillis = pick(requestConfig.readTimeoutMillis, readTimeoutMillis);
        merged.writeTimeoutMillis = pick(requestConfig.writeTimeoutMillis, writeTimeoutMillis);
        merged.pingIntervalMillis = pick(requestConfig.pingIntervalMillis, pingIntervalMillis);
        merged.callTimeoutMillis = pick(requestConfig.callTimeoutMillis, callTimeoutMillis);
        merged.hostnameVerifier = requestConfig.hostnameVerifier != null ? requestConfig.hostnameVerifier : hostnameVerifier;
        // Both TLS parts must come from the same config. A request that gives a socket factory but
        // no trust manager falls back to the global factory and manager.
        boolean ownTls = requestConfig.sslSocketFactory != null && requestConfig.trustManager != null;
        merged.sslSocketFactory = ownTls ? requestConfig.sslSocketFactory : sslSocketFactory;
        merged.trustManager = ownTls ? requestConfig.trustManager : trustManager;
        // The merged config shares the chosen list instead of copying it, so changes to that list
        // show in the config it came from.
        merged.quicHints = requestConfig.quicHints.isEmpty() ? quicHints : requestConfig.quicHints;
        return merged;
    }

    private static long pick(long own, long global) {
        // For example, an own value of -100 with a global value of 30000 gives 30000, and an own
        // value of 0 gives 0.
        return own != UNSET ? own : global;
    }
}
