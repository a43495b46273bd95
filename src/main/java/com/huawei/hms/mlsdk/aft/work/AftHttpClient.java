/*
 * Sends asynchronous GET calls to the transcription service through one shared instance.
 * sendRequest picks the base URL from the GRS list, appends the relative path, attaches the
 * RequestHeaders set and enqueues the call, so the answer reaches the callback on an OkHttp worker
 * thread; isJsonValid checks answer bodies.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain GET calls of the transcription service (the language lists), with the service headers.
 */
public final class AftHttpClient {
    private static final AftHttpClient INSTANCE = new AftHttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build();

    private AftHttpClient() {
    }

    public static AftHttpClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * GETs the path from the first service URL; the answer goes to the callback.
     */
    public void sendRequest(OkHttpClient httpClient, String relativeUrl, Callback callback) {
        List<String> urls = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false));
        // Only the first URL is used; an empty list falls back to the default service URL.
        String base = urls.isEmpty() ? GrsUtils.DEFAULT_SERVICE_URL : urls.get(0);
        // Dropping one trailing slash leaves a single slash when relativeUrl starts with one: base
        // "h/" plus "/langs" gives "h/langs".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Request.Builder builder = new Request.Builder().url(base + relativeUrl).get();
        for (Map.Entry<String, String> header : new RequestHeaders.HeadersBuilder().build().getHeaders().entrySet()) {
            // OkHttp rejects a null header value, so such headers are skipped.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        httpClient.newCall(builder.build()).enqueue(callback);
    }

    /**
     * True only when the text parses as a JSON object: null throws NullPointerException and an
     * array text throws JSONException, and both give false.
     */
    public boolean isJsonValid(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}
