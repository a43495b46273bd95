package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Default TLS settings of the network kit: a new secure socket factory per call and a strict host check.
 */
public final class SslUtils {
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = SecureSocketFactory.hostnameVerifier;

    private SslUtils() {
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) throws IOException,
        NoSuchAlgorithmException, CertificateException, KeyStoreException, KeyManagementException,
        IllegalAccessException {
        return new SecureSocketFactory(context);
    }
}
