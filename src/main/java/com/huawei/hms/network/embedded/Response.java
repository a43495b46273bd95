/*
 * Holds an immutable HTTP response with status, protocol, a flat name/value header list and an
 * optional body. It is built through a Builder whose build refuses a missing request, protocol or
 * message and a negative status code. newBuilder copies every field back into a builder and reuses
 * the same body object, so an edited copy and the original point at one body.
 */
package com.huawei.hms.network.embedded;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A response of the HTTP stack (OkHttp's Response).
 */
public final class Response implements Closeable {
    public final Request request;

    public final Protocol protocol;

    public final int code;

    public final String message;

    /**
     * Alternating names and values, copied into an unmodifiable list at construction.
     */
    public final List<String> namesAndValues;

    public final ResponseBody body;

    Response(Builder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(builder.namesAndValues));
        this.body = builder.body;
    }

    public Request request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public ResponseBody body() {
        return body;
    }

    /**
     * True only for 200 through 299; a redirect such as 301 counts as unsuccessful.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Searches from the end and ignores case, so the last value added under a name is returned;
     * returns null when none matches.
     */
    public String header(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().request(request).protocol(protocol).code(code).message(message).body(body);
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    @Override
    public void close() throws IOException {
        // A response built without a body cannot be closed; the call fails instead of doing
        // nothing.
        if (body == null) {
            throw new IllegalStateException("response is not eligible for a body and must not be closed");
        }
        body.close();
    }

    @Override
    public String toString() {
        // Reads request.url directly, so it needs a non-null request, which build guarantees.
        return "Response{protocol=" + protocol + ", code=" + code + ", message=" + message + ", url=" + request.url + "}";
    }

    public static class Builder {
        public Request request;

        public Protocol protocol;

        /**
         * Starts at -1 so that build can tell no code was set; any negative code is refused.
         */
        public int code = -1;

        public String message;

        public final List<String> namesAndValues = new ArrayList<>();

        public ResponseBody body;

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder addHeader(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value);
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        /**
         * Headers and body are optional. The other four fields are checked in this order, so the
         * first one that is missing is reported.
         */
        public Response build() {
            if (request == null) {
                throw new IllegalStateException("request == null");
            }
            if (protocol == null) {
                throw new IllegalStateException("protocol == null");
            }
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            if (message == null) {
                throw new IllegalStateException("message == null");
            }
            return new Response(this);
        }
    }
}
