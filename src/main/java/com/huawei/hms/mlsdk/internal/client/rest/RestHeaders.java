/*
 * Wraps a header map produced by HeadersBuilder. A new HeadersBuilder asks a new RestClientConfig
 * to fill it, and that config adds each header through addHeader and calls build. As a result, a
 * fresh builder already holds the full default header set.
 */
package com.huawei.hms.mlsdk.internal.client.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

public class RestHeaders {
    public Map<String, String> headers = null;

    public RestHeaders(HeadersBuilder builder, ConstructorMarker constructorMarker) {
        this(builder);
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public RestHeaders(HeadersBuilder builder) {
        this.headers = HeadersBuilder.extractHeaders(builder);
    }

    public static class HeadersBuilder {
        public Map<String, String> headers = new HashMap<>();

        public RestClientConfig provider = null;

        public static Map extractHeaders(HeadersBuilder builder) {
            return builder.headers;
        }

        public HeadersBuilder() {
            this.provider = new RestClientConfig(MLApplication.getInstance());
            // buildHeaders returns the same map it has just filled in this builder, so this
            // assignment keeps that map instead of replacing its contents.
            this.headers = this.provider.buildHeaders(this);
        }

        public HeadersBuilder addHeader(String key, String val) {
            this.headers.put(key, val);
            return this;
        }

        public RestHeaders build() {
            return new RestHeaders(this, null);
        }
    }
}
