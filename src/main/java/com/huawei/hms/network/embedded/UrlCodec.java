/*
 * Wraps OkHttp's HttpUrl and exposes only the scheme, host, port and https check; equality,
 * hashing and text are those of the wrapped URL.
 */
package com.huawei.hms.network.embedded;

/**
 * An http or https URL of the HTTP stack (OkHttp's HttpUrl).
 */
public final class UrlCodec {
    public final okhttp3.HttpUrl delegate;

    private UrlCodec(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when the text is not an http(s) URL.
     */
    public static UrlCodec parse(String url) {
        // HttpUrl.parse returns null for text it cannot read or whose scheme is not http or https,
        // and that null is passed on instead of a wrapper.
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new UrlCodec(parsed);
    }

    public String scheme() {
        return delegate.scheme();
    }

    public String host() {
        return delegate.host();
    }

    public int port() {
        return delegate.port();
    }

    public boolean isHttps() {
        return delegate.isHttps();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UrlCodec && ((UrlCodec) other).delegate.equals(delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
