/*
 * Exposes the caching directives of a response. parse copies the restclient Headers into an OkHttp
 * Headers object and lets OkHttp's parser read them. Each accessor then forwards to the parsed
 * object. Instances come only from parse.
 */
package com.huawei.hms.framework.network.cache;

import com.huawei.hms.framework.network.restclient.Headers;

/**
 * The Cache-Control (and Pragma) directives of a response, as OkHttp parses them.
 */
public class CacheControl {
    public final okhttp3.CacheControl delegate;

    private CacheControl(okhttp3.CacheControl delegate) {
        this.delegate = delegate;
    }

    public static CacheControl parse(Headers headers) {
        // Null headers parse as an empty header set, which gives a CacheControl with no
        // directives.
        okhttp3.Headers.Builder builder = new okhttp3.Headers.Builder();
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                // addUnsafeNonAscii accepts values with non-ASCII characters that plain add would
                // reject, so such a header value does not make parsing throw.
                builder.addUnsafeNonAscii(headers.name(i), headers.value(i));
            }
        }
        return new CacheControl(okhttp3.CacheControl.parse(builder.build()));
    }

    public boolean noCache() {
        return delegate.noCache();
    }

    public boolean noStore() {
        return delegate.noStore();
    }

    /**
     * These durations are in seconds; OkHttp reports -1 when the directive is absent.
     */
    public int maxAgeSeconds() {
        return delegate.maxAgeSeconds();
    }

    public int sMaxAgeSeconds() {
        return delegate.sMaxAgeSeconds();
    }

    public boolean isPrivate() {
        return delegate.isPrivate();
    }

    public boolean isPublic() {
        return delegate.isPublic();
    }

    public boolean mustRevalidate() {
        return delegate.mustRevalidate();
    }

    public int maxStaleSeconds() {
        return delegate.maxStaleSeconds();
    }

    public int minFreshSeconds() {
        return delegate.minFreshSeconds();
    }

    public boolean onlyIfCached() {
        return delegate.onlyIfCached();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
