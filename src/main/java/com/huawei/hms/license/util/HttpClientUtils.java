/*
 * Builds OkHttp requests from a URL, a header map and an optional JSON body, and runs them
 * synchronously on the given client. httpGet and httpPost both go through buildRequest, which
 * wraps requestBuilder; GET or POST depends only on whether the body is null.
 */
package com.huawei.hms.license.util;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http Client Utils.
 *
 */
public class HttpClientUtils {

    /**
     * httpGet
     */
    public static <T> Response httpGet(OkHttpClient httpClient, String url, Map<String, String> heads) throws IOException {
        Request request = buildRequest(url, heads, null);
        // execute blocks the calling thread; the caller owns the returned Response and must close
        // it.
        return httpClient.newCall(request).execute();
    }

    /**
     * httpPost
     */
    public static <T> Response httpPost(OkHttpClient httpClient, String url, Map<String, String> heads,
                                        String requestBody) throws IOException {
        Request request = buildRequest(url, heads, requestBody);
        return httpClient.newCall(request).execute();
    }

    /**
     * build http Request
     */
    public static Request.Builder requestBuilder(String url, Map<String, String> heads, String requestBody) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Headers.Builder headersbuilder = new Headers.Builder();
        // A null header map is treated as empty, so the request carries no headers.
        if (heads == null) {
            heads = Collections.emptyMap();
        }
        for (Map.Entry<String, String> entry : heads.entrySet()) {
            headersbuilder.add(entry.getKey(), entry.getValue());
        }

        builder.headers(headersbuilder.build());

        // Any non-null body, even an empty string, makes a POST with a JSON UTF-8 media type; null
        // makes a GET.
        if (requestBody != null) {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), requestBody);
            builder.post(body);
        } else {
            builder.get();
        }
        return builder;
    }


    /**
     * build http Request
     */
    public static <T> Request buildRequest(String url, Map<String, String> heads, String requestBody) {
        Request.Builder builder = requestBuilder(url, heads,  requestBody);
        return builder.build();
    }
}
