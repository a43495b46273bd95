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
 * The shared secure socket factory and its strict host name check, under short names.
 */
public final class XY {
    public static final HostnameVerifier a = SecureSocketFactory.hostnameVerifier;

    private XY() {
    }

    public static SSLSocketFactory a(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        return SecureSocketFactory.getInstance(context);
    }
}
