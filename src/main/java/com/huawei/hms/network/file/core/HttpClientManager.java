/*
 * Builds HttpClient instances from a GlobalRequestConfig and initialises NetworkKit, optionally
 * registering QUIC hints. init sets the shared static quicEnabled flag only when hints are
 * present, and createClient reads that flag. So clients built before init, or after an init
 * without hints, do not enable QUIC. Any config value of -100 counts as unset and leaves the
 * builder's own default in place.
 */
package com.huawei.hms.network.file.core;

import android.content.Context;

import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.core.util.FLogger;
import com.huawei.hms.network.file.core.util.Utils;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.videoeditor.apk.support.ArrayStreams;

/**
 * HttpClientManager can generate HttpClient object by GlobalRequestConfig.
 *
 */
public class HttpClientManager {
    /**
     * Shared by every client built afterwards; in this code only init writes it, and it never
     * resets it to false.
     */
    public static boolean quicEnabled = false;

    /**
     * Generate HttpClient object by GlobalRequestConfig.
     *
     * @param requestConfig http request configuration.
     * @return HttpClient object.
     */
    public static HttpClient createClient(GlobalRequestConfig requestConfig) {
        HttpClient.Builder builder = new HttpClient.Builder();
        // -100 marks an unset value: for example, a connect timeout of 5000 is passed to the
        // builder as 5000, while -100 skips the call and keeps the builder default.
        if (requestConfig.getConnectTimeoutMillis() != -100L) {
            builder.connectTimeout((int) requestConfig.getConnectTimeoutMillis());
        }

        if (requestConfig.getReadTimeoutMillis() != -100L) {
            builder.readTimeout((int) requestConfig.getReadTimeoutMillis());
        }

        if (requestConfig.getWriteTimeoutMillis() != -100L) {
            builder.writeTimeout((int) requestConfig.getWriteTimeoutMillis());
        }
        // No retries on connection failure
        builder.retryTimeOnConnectionFailure(0);
        if (requestConfig.getPingIntervalMillis() != -100L) {
            builder.pingInterval((int) requestConfig.getPingIntervalMillis());
        }

        if (requestConfig.getCallTimeoutMillis() != -100L) {
            builder.callTimeout((int) requestConfig.getCallTimeoutMillis());
        }

        if (requestConfig.getHostnameVerifier() != null) {
            builder.hostnameVerifier(requestConfig.getHostnameVerifier());
        }

        // The SSL socket factory is applied only when a trust manager is also set; if either one
        // is missing, both are ignored.
        if ((requestConfig.getSslSocketFactory() != null) && (requestConfig.getTrustManager() != null)) {
            builder.sslSocketFactory(requestConfig.getSslSocketFactory(), requestConfig.getTrustManager());
        }

        if (quicEnabled) {
            builder.enableQuic(true);
        }

        return builder.build();
    }

    /**
     * Init NetworkKit and add the configured QUIC hints.
     * @param applicationContext context.
     * @param requestConfig request Config.
     */
    public static void init(Context applicationContext, GlobalRequestConfig requestConfig) {
        NetworkKit.init(applicationContext, new NetworkKitInitCallback());
        // NetworkKit is initialised even when the config or its hints are missing; only the QUIC
        // setup is skipped.
        if (requestConfig == null || Utils.isEmpty(requestConfig.getQuicHints())) {
            return;
        }
        String[] quicHints = requestConfig.getQuicHints().toArray(new String[requestConfig.getQuicHints().size()]);
        FLogger.i("HttpClientManager", "init addquicHint:" + ArrayStreams.stream(quicHints).toString());

        // Set before addQuicHint so that createClient enables QUIC on clients built after this
        // call.
        quicEnabled = true;
        NetworkKit.getInstance().addQuicHint(true, quicHints);
    }
}
