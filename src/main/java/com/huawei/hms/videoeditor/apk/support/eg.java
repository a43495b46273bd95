package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.RequestBuilder;

/**
 * Image request under its short name: a(url) loads, a(target) starts the load into a callback.
 */
public class eg<T> extends ImageRequestBuilder<T> {
    public eg(RequestBuilder<T> builder) {
        super(builder);
    }

    public eg<T> a(String url) {
        load(url);
        return this;
    }

    public <Y extends kl<T>> Y a(Y target) {
        return into(target);
    }
}
