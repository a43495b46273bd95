package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * TLS socket factory trusting the certificates of a key store read from a stream.
 */
public class CertSocketFactory extends TrustedSocketFactory {
    public CertSocketFactory(InputStream keyStore, String password) throws IOException, CertificateException,
        NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        super(SecureX509TrustManager.trustManagerOf(SecureX509TrustManager.loadKeyStore(keyStore, password)));
    }
}
