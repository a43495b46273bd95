/*
 * An HTTP request assembled through Builder. build copies the headers into unmodifiable lists and
 * an unmodifiable map, so the request does not change when the builder does. newBuilder goes the
 * other way, copying the headers into mutable lists so a request can be altered without affecting
 * the original.
 */
package com.huawei.hms.network.httpclient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request of the network kit: method, URL, headers (each name with its values) and body.
 */
public class Request {
    public final String method;

    public final String url;

    public final Map<String, List<String>> headers;

    public final RequestBody body;

    /**
     * Shares the other request's header map and body rather than copying them.
     */
    protected Request(Request other) {
        this.method = other.method;
        this.url = other.url;
        this.headers = other.headers;
        this.body = other.body;
    }

    Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // LinkedHashMap keeps header names in the order they were first added.
        Map<String, List<String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : builder.headers.entrySet()) {
            copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
        }
        this.headers = Collections.unmodifiableMap(copy);
        this.body = builder.body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static Builder newRequest() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Request{" + method + " " + url + "}";
    }

    public static class Builder {
        /**
         * A builder that never calls method sends GET.
         */
        public String method = "GET";

        public String url;

        public final Map<String, List<String>> headers = new LinkedHashMap<>();

        public RequestBody body;

        public Builder() {
        }

        Builder(Request request) {
            this.method = request.method;
            this.url = request.url;
            for (Map.Entry<String, List<String>> entry : request.headers.entrySet()) {
                headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            // The body is shared between the request and the new builder, not copied.
            this.body = request.body;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * Values accumulate: addHeader("Accept", "a") then addHeader("Accept", "b") gives Accept
         * -> [a, b]. Names are exact map keys, so "accept" would be a separate entry.
         */
        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>(1);
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Request build() {
            // Only the URL is required; the method and the body are not checked.
            if (url == null) {
                throw new IllegalArgumentException("url == null");
            }
            return new Request(this);
        }
    }
}
