/*
 * Checks certificate chains against an ordered list of X509 trust managers. The public constructor
 * uses only the platform default store, while subclasses can pass their own managers, for instance
 * built from a key store read by loadKeyStore and wrapped by trustManagerOf. A check passes at the
 * first manager that accepts the chain; if none does, the last rejection is thrown.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager over the platform's default trust store, optionally joined by the certificates of
 * a given key store; a chain is trusted when one of them accepts it.
 */
public class SecureX509TrustManager implements X509TrustManager {
    /**
     * Key store type of the certificate bundles shipped with the app.
     */
    public static final String BKS_TYPE = "bks";

    private final List<X509TrustManager> delegates = new ArrayList<>();

    public SecureX509TrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        // A null key store makes the factory fall back to the system's default trust store.
        delegates.add(trustManagerOf(null));
    }

    /**
     * Managers are consulted in the order given.
     */
    protected SecureX509TrustManager(X509TrustManager... trustManagers) {
        for (X509TrustManager manager : trustManagers) {
            delegates.add(manager);
        }
    }

    /**
     * Reads a key store of the bundled type from the stream.
     */
    protected static KeyStore loadKeyStore(InputStream in, String password)
        throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(BKS_TYPE);
        // A null password loads the store without checking its integrity.
        keyStore.load(in, password == null ? null : password.toCharArray());
        return keyStore;
    }

    /**
     * The default algorithm's trust manager for the key store; null stands for the default trust store.
     */
    protected static X509TrustManager trustManagerOf(KeyStore keyStore)
        throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The first X509 manager the factory returns is used; any others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X509 trust manager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The first delegate to accept returns at once, so later ones are never consulted; each
        // rejection replaces the previous one.
        CertificateException last = null;
        for (X509TrustManager delegate : delegates) {
            try {
                delegate.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Same first-accept rule as for client chains.
        CertificateException last = null;
        for (X509TrustManager delegate : delegates) {
            try {
                delegate.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Union of every delegate's issuers in delegate order; a certificate held by two delegates
        // appears twice.
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager delegate : delegates) {
            for (X509Certificate certificate : delegate.getAcceptedIssuers()) {
                issuers.add(certificate);
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
