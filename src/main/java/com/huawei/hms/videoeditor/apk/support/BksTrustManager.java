package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager over the platform's default trust store, or over a CA key store file.
 */
public class BksTrustManager extends SecureX509TrustManager {
    public BksTrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        super(context);
    }

    /**
     * Trusts the certificates of the key store file; withDefaultTrust also keeps the default trust.
     */
    public BksTrustManager(String bksPath, boolean withDefaultTrust)
        throws IOException, NoSuchAlgorithmException, KeyStoreException, CertificateException {
        this(trustManagerOf(load(bksPath)), withDefaultTrust ? trustManagerOf(null) : null);
    }

    private BksTrustManager(X509TrustManager fileTrust, X509TrustManager defaultTrust) {
        super(defaultTrust == null ? new X509TrustManager[] {fileTrust}
            : new X509TrustManager[] {fileTrust, defaultTrust});
    }

    private static KeyStore load(String bksPath)
        throws IOException, NoSuchAlgorithmException, KeyStoreException, CertificateException {
        try (InputStream in = new FileInputStream(bksPath)) {
            return loadKeyStore(in, "");
        }
    }
}
