package com.huawei.hms.network.embedded;

import java.nio.charset.Charset;

/**
 * A content type such as "text/plain; charset=utf-8" (OkHttp's MediaType).
 */
public final class MediaType2 {
    public final okhttp3.MediaType delegate;

    private MediaType2(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when the text is not a media type.
     */
    public static MediaType2 parse(String string) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(string);
        return type == null ? null : new MediaType2(type);
    }

    public String type() {
        return delegate.type();
    }

    public String subtype() {
        return delegate.subtype();
    }

    public Charset charset(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
