/*
 * Holds a map of HTTP headers produced by a builder. A new HeadersBuilder fills its own map with
 * defaults through RestClientContext.buildHeaders. Callers then add or override entries with
 * addHeader before calling build. RequestHeaders exposes the builder's map object itself, not a
 * copy, so later addHeader calls on the same builder still change it.
 */
package com.huawei.hms.mlsdk.aft.work;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    public Map<String, String> headers = null;

    public RequestHeaders(HeadersBuilder builder, EmptyMarker marker) {
        this.headers = HeadersBuilder.extractHeaders(builder);
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public static class HeadersBuilder {
        public Map<String, String> headers = new HashMap<>();
        public RestClientContext clientContext = null;

        public HeadersBuilder() {
            this.clientContext = new RestClientContext(MLApplication.getInstance());
            // buildHeaders writes into this builder's map and returns that same map through a
            // nested build, so the assignment keeps the map it already holds.
            this.headers = this.clientContext.buildHeaders(this);
        }

        public static Map<String, String> extractHeaders(HeadersBuilder builder) {
            return builder.headers;
        }

        /**
         * A later call with the same key replaces the earlier value, e.g. overriding the default
         * Content-Type.
         */
        public HeadersBuilder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public RequestHeaders build() {
            return new RequestHeaders(this, null);
        }
    }
}
