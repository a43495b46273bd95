package com.huawei.videoeditor.materials.okhttp;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.ContextTrustManager;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Direct OkHttp calls of the template cloud (the AI template video), over the same TLS setup as
 * the rest clients.
 */
public class HttpClientUtils {
    public static final String TAG = "HttpClientUtils";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final HttpClientUtils INSTANCE = new HttpClientUtils();

    private OkHttpClient client;

    private HttpClientUtils() {
    }

    public static HttpClientUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the client once: the secure socket factory and trust manager of the context, strict
     * host name checks and 20 s timeouts.
     */
    public synchronized void initHttpsClient(Context context) {
        if (client != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            builder.sslSocketFactory(SecureSocketFactory.getInstance(context), new ContextTrustManager(context));
        } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
            SmartLog.e(TAG, "initHttpsClient: " + e.getMessage());
        }
        client = builder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .build();
    }

    /**
     * Posts json to url with the given headers and returns the response; its body is left open
     * for the caller to read.
     */
    public Response httpPost(String url, Map<String, String> headers, String json) throws IOException {
        if (client == null) {
            throw new IOException("http client is not initialised");
        }
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        return client.newCall(request.build()).execute();
    }
}
