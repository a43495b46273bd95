/*
 * Restricts TLS sockets to TLS 1.3 and 1.2 and prunes their enabled cipher suites in one of two
 * ways: keep only suites whose names match a forward-secret prefix and an AEAD mode, or drop
 * suites whose names carry a weak marker. Both socket methods set protocols first and then filter
 * the socket's own enabled suites, so no suite that was not already enabled is ever added.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * TLS settings of the secure socket factories: TLS 1.2/1.3 only, and forward-secret AEAD cipher
 * suites (a wider set without weak suites for the listed store packages).
 */
public final class SslConfigurator {
    /**
     * The enabled-protocol array is built in this order, so 1.3 comes before 1.2 where both are
     * supported.
     */
    private static final String[] PROTOCOLS = {"TLSv1.3", "TLSv1.2"};

    private static final String[] SAFE_CIPHER_PREFIXES = {"TLS_AES_", "TLS_CHACHA20_", "TLS_ECDHE_ECDSA_WITH_",
        "TLS_ECDHE_RSA_WITH_", "TLS_DHE_RSA_WITH_"};

    /**
     * Matched anywhere in the suite name, and a suite needs one of these plus one of the prefixes:
     * TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 stays, while TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256 is
     * dropped.
     */
    private static final String[] SAFE_CIPHER_MODES = {"_GCM_", "CHACHA20_POLY1305"};

    /**
     * Substrings checked against the upper-cased name; "_CBC_SHA" also matches _CBC_SHA256 and
     * _CBC_SHA384 suites, and "DES" also matches 3DES suites.
     */
    private static final String[] WEAK_CIPHER_MARKS = {"RC4", "DES", "MD5", "NULL", "ANON", "EXPORT", "_CBC_SHA"};

    private SslConfigurator() {
    }

    public static SSLContext createSslContext() throws NoSuchAlgorithmException {
        // Only the protocol family is chosen here; setProtocols narrows the enabled versions for
        // each socket.
        return SSLContext.getInstance("TLS");
    }

    /**
     * Whitelist: only the enabled suites with a forward-secret key exchange and an AEAD cipher stay.
     */
    public static void configureSocket(SSLSocket socket) {
        setProtocols(socket);
        List<String> suites = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            // This match is case-sensitive, whereas the blacklist check upper-cases the name
            // first.
            if (startsWithAny(suite, SAFE_CIPHER_PREFIXES) && containsAny(suite, SAFE_CIPHER_MODES)) {
                suites.add(suite);
            }
        }
        // If no enabled suite passes, the socket keeps its current suites instead of getting an
        // empty list.
        if (!suites.isEmpty()) {
            socket.setEnabledCipherSuites(suites.toArray(new String[0]));
        }
    }

    /**
     * Blacklist: the enabled suites stay except the weak ones.
     */
    public static void configureTrustedPackageSocket(SSLSocket socket) {
        setProtocols(socket);
        List<String> suites = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            if (!containsAny(suite.toUpperCase(Locale.ROOT), WEAK_CIPHER_MARKS)) {
                suites.add(suite);
            }
        }
        if (!suites.isEmpty()) {
            socket.setEnabledCipherSuites(suites.toArray(new String[0]));
        }
    }

    /**
     * Intersects PROTOCOLS with the versions the socket supports; if it supports neither, the
     * enabled protocols are left as they were.
     */
    private static void setProtocols(SSLSocket socket) {
        List<String> supported = new ArrayList<>();
        for (String protocol : socket.getSupportedProtocols()) {
            supported.add(protocol);
        }
        List<String> protocols = new ArrayList<>();
        for (String protocol : PROTOCOLS) {
            if (supported.contains(protocol)) {
                protocols.add(protocol);
            }
        }
        if (!protocols.isEmpty()) {
            socket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
    }

    private static boolean startsWithAny(String value, String[] prefixes) {
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsAny(String value, String[] parts) {
        for (String part : parts) {
            if (value.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
