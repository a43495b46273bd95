package com.huawei.hvi.ability.component.http.transport;

import com.huawei.hvi.ability.component.log.Logger;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Makes sure TLS is available before the first HTTPS request.
 */
public final class HttpsInitialiser {
    private static final String TAG = "HttpsInitialiser";

    private static final HttpsInitialiser INSTANCE = new HttpsInitialiser();

    private volatile boolean ready;

    public static HttpsInitialiser getInstance() {
        return INSTANCE;
    }

    /**
     * True once a TLS context can be had from the platform.
     */
    public synchronized boolean init() {
        if (ready) {
            return true;
        }
        try {
            SSLContext.getInstance("TLS");
            ready = true;
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "TLS is not available", e);
        }
        return ready;
    }
}
