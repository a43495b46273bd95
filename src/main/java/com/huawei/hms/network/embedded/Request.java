/*
 * Holds an immutable HTTP request whose headers are a flat list of alternating names and values.
 * It is built through the mutable Builder, and newBuilder copies it back into one.
 */
package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request of the HTTP stack (OkHttp's Request): URL, method, headers and body.
 */
public final class Request {
    public final UrlCodec url;

    public final String method;

    /**
     * Even indexes hold names and the next odd index holds the value; duplicates are kept in the
     * order they were added.
     */
    public final List<String> namesAndValues;

    public final RequestBody body;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // Copied into an unmodifiable list so that later changes to the builder do not reach this
        // request.
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(builder.namesAndValues));
        this.body = builder.body;
    }

    public UrlCodec url() {
        return url;
    }

    public String method() {
        return method;
    }

    public RequestBody body() {
        return body;
    }

    /**
     * Scans from the last pair backwards and ignores case, so the most recently added value wins.
     * After addHeader("Accept", "a") and addHeader("accept", "b"), header("ACCEPT") returns "b".
     * Returns null when no name matches.
     */
    public String header(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public boolean isHttps() {
        return url.isHttps();
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.namesAndValues.addAll(namesAndValues);
        builder.body = body;
        return builder;
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + "}";
    }

    public static class Builder {
        public UrlCodec url;

        /**
         * A builder that never calls method produces a GET with no body.
         */
        public String method = "GET";

        public final List<String> namesAndValues = new ArrayList<>();

        public RequestBody body;

        public Builder url(String url) {
            // A string for which UrlCodec.parse returns null is rejected here rather than at
            // build.
            UrlCodec parsed = UrlCodec.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            this.url = parsed;
            return this;
        }

        public Builder url(UrlCodec url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value);
            return this;
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Request build() {
            // Only the URL is required; method and body keep their defaults.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
