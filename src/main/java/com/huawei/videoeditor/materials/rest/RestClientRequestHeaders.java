/*
 * Builds request header maps: the Builder constructor first fills in RestClientContext's defaults,
 * add puts further entries, and build wraps that same map in a RestClientRequestHeaders.
 */
package com.huawei.videoeditor.materials.rest;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RestClientRequestHeaders {
    public Map<String, String> headers = null;

    /**
     * Shares the builder's map rather than copying it, so entries added after build also appear in
     * the built headers.
     */
    private RestClientRequestHeaders(Builder builder) {
        headers = builder.headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @SuppressWarnings("UnusedReturnValue")
    public static class Builder {

        public Map<String, String> headers = new HashMap<>();

        public RestClientContext restClientContext = null;

        public Context context;

        /**
         * builder: RestClientRequestHeaders build method
         * @param context app context
         */
        public Builder(Context context){
            restClientContext = new RestClientContext(context);
            // Defaults go in before any caller additions, so later add calls can override them.
            headers = restClientContext.getDefaultHeader(this);
        }

        /**
         * add param to headers
         * @param key key
         * @param value value
         * @return Builder
         */
        public Builder add(String key, String value) {
            // HashMap put replaces an existing value, so adding a default key such as
            // X-Country-Code overrides it.
            headers.put(key, value);
            return this;
        }

        public RestClientRequestHeaders build() {
            return new RestClientRequestHeaders(this);
        }
    }
}
