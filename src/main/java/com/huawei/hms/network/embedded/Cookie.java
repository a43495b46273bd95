package com.huawei.hms.network.embedded;

/**
 * An HTTP cookie (OkHttp's Cookie).
 */
public final class Cookie {
    public final okhttp3.Cookie delegate;

    private Cookie(okhttp3.Cookie delegate) {
        this.delegate = delegate;
    }

    /**
     * The cookie a Set-Cookie header sets for the URL, or null when the header is not valid.
     */
    public static Cookie parse(UrlCodec url, String setCookie) {
        okhttp3.Cookie cookie = okhttp3.Cookie.parse(url.delegate, setCookie);
        return cookie == null ? null : new Cookie(cookie);
    }

    public String name() {
        return delegate.name();
    }

    public String value() {
        return delegate.value();
    }

    public boolean matches(UrlCodec url) {
        return delegate.matches(url.delegate);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
