/*
 * Loads a key store from the stream with the password, builds a trust manager from it, and hands
 * that trust manager to the base class. Key store and certificate errors are rethrown as
 * IOException, so callers handle one failure type. NoSuchAlgorithmException passes through
 * unchanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager over the certificates of a key store read from a stream.
 */
public class KeyStoreTrustManager extends SecureX509TrustManager {
    public KeyStoreTrustManager(InputStream keyStream, String password) throws IOException, NoSuchAlgorithmException {
        super(read(keyStream, password));
    }

    /**
     * Static because it has to run inside the super call, before the instance exists.
     */
    private static X509TrustManager read(InputStream keyStream, String password)
        throws IOException, NoSuchAlgorithmException {
        try {
            return trustManagerOf(loadKeyStore(keyStream, password));
        } catch (KeyStoreException | CertificateException e) {
            throw new IOException("key store not readable", e);
        }
    }
}
