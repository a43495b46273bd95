package com.huawei.hms.videoeditor.apk.support;

/**
 * Consumer that drops its value; skips elements before a slice.
 */
public final class ForEachDiscard<T> implements ConsumerCompat<T> {
    public static <T> ConsumerCompat<T> create() {
        return new ForEachDiscard<>();
    }

    @Override
    public void accept(T value) {
    }
}
