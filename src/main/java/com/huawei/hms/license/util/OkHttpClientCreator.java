/*
 * Builds a new OkHttp client on each call with a custom TLS socket factory and trust manager, a
 * custom hostname verifier, no retry on connection failure and fixed timeouts.
 */
package com.huawei.hms.license.util;

import android.content.Context;

import com.huawei.hms.license.common.SmartLog;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.hms.videoeditor.apk.support.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Create default OkHttpClint.
 *
 */
public class OkHttpClientCreator {
    public static final String TAG = "OkHttpClientCreator";

    /**
     * Timeouts in seconds: 10 to connect and 20 each for read and write, applied with
     * TimeUnit.SECONDS below.
     */
    public static final int CONNECT_TIME = 10;

    public static final int READ_TIME = 20;

    public static final int WRITE_TIME = 20;

    /**
     * Passed to retryOnConnectionFailure, so a failed connection is reported rather than retried.
     */
    public static final boolean IS_RETRY = false;

    public static OkHttpClient getDefaultOkHttpClient(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        try {
            SSLSocketFactory sslSocketFactory = SecureSocketFactory.getInstance(context);
            X509TrustManager x509TrustManager = new SecureX509TrustManager(context);

            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager);
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException |
                IllegalAccessException | KeyManagementException e) {
            // If creating the socket factory or trust manager throws, the error is only logged and
            // the client keeps OkHttp's default TLS setup; the hostname verifier below is still
            // applied.
            SmartLog.e(TAG, e.getMessage());
        }

        okHttpClientBuilder
                .hostnameVerifier(SecureSocketFactory.hostnameVerifier)
                .retryOnConnectionFailure(IS_RETRY)
                .connectTimeout(CONNECT_TIME, TimeUnit.SECONDS)
                .readTimeout(READ_TIME, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME, TimeUnit.SECONDS);

        return okHttpClientBuilder.build();

    }
}
